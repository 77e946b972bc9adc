// Stand-in for the Facebook SDK's on-device model (renamed model.RuleModel): keyMapping; built from named tensors.
package model;

import java.util.HashMap;
import java.util.Map;

public class RuleModel {
    public static final Map keyMapping = new HashMap();

    public final HashMap weights;

    public RuleModel(HashMap weights) {
        this.weights = weights;
    }
}
