package app.abtest2;

import com.valdanor.core.ab.AbTest;

import app.abtest.AbTestImpl;

public class AbTestRegistry {
    /**
     * Replaces the implementation class on the shared AbTest singleton for the whole process.
     */
    public static void setAbTestImpl(Class<? extends AbTestImpl> impl) {
        AbTest.getInstance().setImplClass(impl);
    }
}
