// Stand-in for UMP's lazy provider (obfuscated r2.M_2): b_3 = get, a = wrap a factory; as the component's executor it runs tasks at once.
package r2;

import java.util.concurrent.Executor;

public final class M_2 implements Executor {
    public final Object value;

    public M_2(Object value) {
        this.value = value;
    }

    public static M_2 a(Object factory) {
        return new M_2(factory);
    }

    public Object b_3() {
        return value;
    }

    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
