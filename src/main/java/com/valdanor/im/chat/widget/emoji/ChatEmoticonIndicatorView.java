/*
 * Shows the page position of the emoji pager in one of two modes chosen by updateIndicator: a row
 * of tappable dots for fewer than 21 pages, or a single SeekBar for 21 or more. selectTo moves the
 * marker to a page from code, while taps on a dot or drags of the bar report the chosen page
 * through IndicatorViewListener. updateIndicator must run before selectTo, since it sets the page
 * count and builds the dots that selectTo relies on.
 */
package com.valdanor.im.chat.widget.emoji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.DrawableRes;

import com.valdanor.im.chat.R;
import com.valdanor.im.common.utils.ScreenUtils;
import com.valdanor.im.uikit.utils.AndTools;

import java.util.ArrayList;
import java.util.List;

/**
 * emoji 分页指示view
 */
@SuppressLint("NewApi")
public class ChatEmoticonIndicatorView extends LinearLayout {


  private static final int SEEK_BAR_PAGE_COUNT = 21;

  private SeekBar seekBar;
  private int dotWidth = 15;
  private int dotHeight = 27;
  private List<ImageView> dotViews;
  // 当前应用选中和未选中时的标志
  @DrawableRes
  private int selectedBitmap;
  @DrawableRes
  private int unselectedBitmap;
  private Context context;
  // 页数
  private int count;
  // 页码变化监听
  private IndicatorViewListener listener;

  public ChatEmoticonIndicatorView(Context context) {
    this(context, null);
  }

  public ChatEmoticonIndicatorView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public ChatEmoticonIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
    this(context, null);
  }

  private void init(Context context, AttributeSet attrs) {
    this.context = context;
    seekBar = (SeekBar) View.inflate(context, R.layout.chat_emoticon_seekbar, null);
    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are reported; progress set by selectTo arrives with fromUser false and
        // is not passed on.
        if (listener != null && fromUser) {
          listener.onProgressChanged(progress);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });
    // The bar's height uses dotWidth while it is still 15 in dp; it is converted to pixels only
    // below, so moving that conversion earlier would convert it twice.
    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                                       AndTools.dp2px(dotWidth));
    lp.setMargins(AndTools.dp2px(13), 0, AndTools.dp2px(13), 0);
    seekBar.setLayoutParams(lp);

    dotViews = new ArrayList<ImageView>();
    dotHeight = ScreenUtils.dip2px(dotHeight);
    dotWidth = ScreenUtils.dip2px(dotWidth);

    selectedBitmap = R.drawable.chat_dot_emojicon_selected;
    unselectedBitmap = R.drawable.chat_dot_emojicon_unselected;
    setGravity(Gravity.CENTER_HORIZONTAL);
  }

  public IndicatorViewListener getListener() {
    return listener;
  }

  public void setListener(IndicatorViewListener listener) {
    this.listener = listener;
  }

  /**
   * In SeekBar mode index is a zero-based page. In dot mode it must be in 0..count−1, because all dots
   * are reset and then one is marked.
   */
  public void selectTo(int index) {
    // The bar clamps setProgress to 0..max, so an index past the last page shows the last one.
    if (count >= SEEK_BAR_PAGE_COUNT) {
      seekBar.setProgress(index);
      return;
    }

    for (ImageView image : dotViews) {
      image.setImageResource(unselectedBitmap);
    }
    dotViews.get(index).setImageResource(selectedBitmap);
  }

  public void updateIndicator(int count) {
    this.count = count;
    // Both the dot list and the child views are cleared, so views from the previous mode do not
    // remain; a count of 0 leaves the view empty.
    dotViews.clear();
    // 移除所有的view
    removeAllViews();
    if (count >= SEEK_BAR_PAGE_COUNT) {
      addView(seekBar);
      // Progress runs from 0 to count - 1, so 25 pages give a bar from 0 to 24, one step per page.
      seekBar.setMax(count - 1);
    } else {
      for (int i = 0; i < count; i++) {
        RelativeLayout layout = new RelativeLayout(context);
        LinearLayout.LayoutParams param =
            new LinearLayout.LayoutParams(dotWidth, dotHeight);

        // 居中排列
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        ImageView dotView = new ImageView(context);
        // A freshly built row marks page 0 as selected.
        if (i == 0) {
          dotView.setImageResource(selectedBitmap);
        } else {
          dotView.setImageResource(unselectedBitmap);
        }
        layout.addView(dotView, relativeLayoutParams);
        addView(layout, param);
        // The tag carries the dot's page index for the shared click handler, which selects the dot
        // and then notifies the listener, but does nothing when no listener is set.
        layout.setTag(i);
        layout.setOnClickListener(v -> {
          if (null != listener) {
            int tag = (int) v.getTag();
            selectTo(tag);
            listener.onProgressChanged(tag);
          }

        });
        dotViews.add(dotView);
      }
    }
  }

  public interface IndicatorViewListener {

    /**
     * 页码变化
     *
     * @param seekBarValue 页码
     */
    void onProgressChanged(int seekBarValue);
  }
}
