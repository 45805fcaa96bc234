/*
 * Base fragment for console screens that keeps an injected Almighty instance; it stays null until
 * setAlmighty is called.
 */
package com.valdanor.almighty.console.ui;

import androidx.fragment.app.Fragment;

import com.valdanor.almighty.sdk.Almighty;

public abstract class AlmightyTestBaseFragment extends Fragment {


    protected Almighty almighty;

    protected Almighty getAlmighty() {
        return almighty;
    }

    public void setAlmighty(Almighty almighty) {
        this.almighty = almighty;
    }

}
