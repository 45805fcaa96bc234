/*
 * Captures a context, a moment, its position, the moment list and a ResultReceiver, all fixed at
 * construction. On each click it passes them unchanged to TalviVexCommon.INSTANCE.openImageViewer;
 * the clicked view itself is not passed on.
 */
package com.valdanor.kuaituantuan.talvivex;

import android.content.Context;
import android.os.ResultReceiver;
import android.view.View;

import com.valdanor.kuaituantuan.data.service.MomentInfo;

import java.util.List;

public final class TalviVexClickListener implements View.OnClickListener {

    public final Context context;
    public final MomentInfo momentInfo;
    public final int position;
    public final List moments;
    public final ResultReceiver receiver;

    public TalviVexClickListener(Context context, MomentInfo momentInfo, int position, List moments, ResultReceiver receiver) {
        this.context = context;
        this.momentInfo = momentInfo;
        this.position = position;
        this.moments = moments;
        this.receiver = receiver;
    }

    @Override
    public final void onClick(View view) {
        TalviVexCommon.INSTANCE.openImageViewer(context, momentInfo, position, moments, receiver);
    }
}
