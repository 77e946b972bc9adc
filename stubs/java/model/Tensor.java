// Stand-in for the Facebook SDK's MTensor (renamed model.Tensor): shape and float data.
package model;

public class Tensor {
    public final int[] shape;
    public final float[] data;

    public Tensor(int[] shape) {
        this.shape = shape;
        int size = 1;
        for (int d : shape) {
            size *= d;
        }
        this.data = new float[size];
    }
}
