/*
 * Row for a file message: it shows the file name, a formatted size, and an icon picked from the
 * file name.
 */
package com.valdanor.im.chat.detail.ui.merge;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.im.chat.R;
import com.valdanor.im.chat.detail.ui.model.ChatFilePreviewIcon;
import com.valdanor.im.chatapi.model.message.ChatFileMessage;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.model.msg_body.FileBody;
import com.valdanor.im.uikit.utils.AndTools;

public class ChatMergeRowFile extends ChatMergeRow {

  // views
  private TextView mFileNameTv;
  private TextView mFileSizeTv;
  private ImageView mFileIconView;
  // data
  private ChatFileMessage mFileMessage;

  public ChatMergeRowFile(@NonNull View itemView) {
    super(itemView);
  }

  @Override
  public void onFindViewById() {
    mFileNameTv = findViewById(R.id.tv_content);
    mFileSizeTv = findViewById(R.id.tv_file_size);
    mFileIconView = findViewById(R.id.iv_file);
  }


  public static int getLayoutId() {
    return R.layout.chat_merge_item_file;
  }

  @Override
  public void onSetUpView() {
    // The factory creates this row only for the FILE type, and the cast depends on that.
    mFileMessage = (ChatFileMessage) mMessage;
    FileBody fileBody = mFileMessage.getFileBody();
    // 文件
    if (!TextUtils.isEmpty(fileBody.getFileName())) {
      mFileNameTv.setText(fileBody.getFileName());
      mFileSizeTv.setText(AndTools.getFileSize(fileBody.getFileSize()));
    } else {
      Log.w(TAG, "fileBody:" + fileBody);
    }
    // file icon
    mFileIconView.setImageResource(ChatFilePreviewIcon.getIcon(mFileMessage.getFileName()));
  }
}
