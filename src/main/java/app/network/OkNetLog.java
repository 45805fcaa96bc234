package app.network;

import okhttp3.c0_2;
import okhttp3.e0_2;

public interface OkNetLog {

    /**
     * OkNetLogHolder creates implementations reflectively, so they need a public no-argument
     * constructor.
     */
    public void log(long cost, c0_2 request, e0_2 response);
}
