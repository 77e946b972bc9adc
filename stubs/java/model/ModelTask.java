// Stand-in for the Facebook SDK's model task (renamed model.ModelTask): name, version, url.
package model;

public class ModelTask {
    public String name;
    public int version;
    public String url;
}
