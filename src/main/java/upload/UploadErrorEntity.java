/*
 * Describes a failed upload: error code and message, response code and body, the causing
 * exception, link URL and pre-resolved IPs. Instances normally come from Builder, whose defaults
 * (-1 error code, empty strings, a placeholder exception, "not yet upload" link) fill anything
 * left unset. The constructor copies those values, derives an exception code, pulls error_code out
 * of a JSON response body when present, and composes a one-line description.
 */
package upload;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.common.upload.utils.ExceptionCodeUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class UploadErrorEntity {

  public int errorCode;
  public String errorMsg;
  public String linkUrl;

  public int resCode;
  public String resMsg;

  @Nullable
  public Exception exception;

  public HashMap<String, List<String>> preResolveIps;

  public String description;
  public int exceptionCode;

  //响应体中解析出的 error_code
  public int bodyErrorCode;

  public int getBodyErrorCode() {
    return bodyErrorCode;
  }

  /**
   * EMPTY comes from an untouched Builder, so its errorCode is -1, its resMsg is empty and
   * bodyErrorCode stays 0.
   */
  public static final UploadErrorEntity EMPTY = Builder.create().build();

  @NonNull
  public Exception getRecoverException() {
    // Only the no-argument constructor or a direct field write can leave exception null, because
    // the builder always supplies one.
    return exception == null ? new Exception("recover exception") : exception;
  }

  @Override
  public String toString() {
    return "UploadErrorEntity{" +
        "errorCode=" + errorCode +
        ", errorMsg='" + errorMsg + '\'' +
        ", resCode=" + resCode +
        '\'' +", resMsg=" + resMsg +
        '\'' + ", exception=" + (exception == null ? "" : exception.toString()) +
        '\'' + ", linkUrl=" + linkUrl +
        '\'' + ", preReSolveIps='" + preResolveIps +
        '\'' +
        '}';
  }

  public UploadErrorEntity() {

  }

  public UploadErrorEntity(Builder builder) {
    errorCode = Builder.getErrorCode(builder);
    errorMsg = Builder.getErrorMsg(builder);
    resCode = Builder.getResCode(builder);
    resMsg = Builder.getResMsg(builder);
    exception = Builder.getException(builder);
    this.exceptionCode = ExceptionCodeUtils.getExceptionCode(exception);
    linkUrl = Builder.getLinkUrl(builder);
    preResolveIps = Builder.getPreResolveIps(builder);
    try {
      // Parsing runs only when the body starts with "{" and errorCode is non-zero. For example,
      // {"result":{"error_code":40001}} gives 40001 and {"error_code":7} gives 7, but a result
      // object without error_code gives 0 and does not fall back to the top level.
      if (!TextUtils.isEmpty(Builder.getResMsg(builder)) && Builder.getResMsg(builder).startsWith("{") && errorCode != 0) {
        JSONObject jsonObject = new JSONObject(Builder.getResMsg(builder));
        JSONObject resultObject = jsonObject.optJSONObject("result");
        if (resultObject != null) {
          bodyErrorCode = resultObject.optInt("error_code", 0);
        } else {
          bodyErrorCode = jsonObject.optInt("error_code", 0);
        }
      }
    } catch (Exception e) {
      // Malformed JSON is only logged, leaving bodyErrorCode at 0.
      Logger.e("Galerie.Upload.UploadErrorEntity", "resBodyDetailCode parse error");
    }
    // For example, errorMsg "timeout", resCode 0 and an empty resMsg give "timeout,
    // {responseCode:0, exceptionCode:" plus the code derived from exception, then ",
    // bodyErrorMsg:}".
    description = errorMsg + ", {" +
        "responseCode:" + resCode +
        ", exceptionCode:" + ExceptionCodeUtils.getExceptionCode(exception) +
        ", bodyErrorMsg:" + resMsg +
        "}";
  }

  public boolean hasPreResolveIps() {
    return preResolveIps != null;
  }

  public String getDescription() {
    return description;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public String getErrorMsg() {
    return errorMsg;
  }

  public String getLinkUrl() {
    return linkUrl;
  }

  public int getResCode() {
    return resCode;
  }

  public String getResMsg() {
    return resMsg;
  }

  public static class Builder {
    public int errorCode = -1;
    public String errorMsg = "";

    public int resCode;
    public String resMsg = "";

    public Exception exception = new Exception("default exception");

    public String linkUrl = "not yet upload";

    public HashMap<String, List<String>> preResolveIps = null;

    public static Builder create() {
      return new Builder();
    }

    public static int getErrorCode(Builder builder) {
      return builder.errorCode;
    }

    public static String getErrorMsg(Builder builder) {
      return builder.errorMsg;
    }

    public static String getResMsg(Builder builder) {
      return builder.resMsg;
    }

    public static int getResCode(Builder builder) {
      return builder.resCode;
    }

    public static String getLinkUrl(Builder builder) {
      return builder.linkUrl;
    }

    public static Exception getException(Builder builder) {
      return builder.exception;
    }

    /**
     * Returns a raw HashMap, so assigning it to the typed preResolveIps field compiles as an
     * unchecked conversion.
     */
    public static HashMap getPreResolveIps(Builder builder) {
      return builder.preResolveIps;
    }

    public Builder setErrorCode(int errorCode) {
      this.errorCode = errorCode;
      return this;
    }

    /**
     * Null message, link, exception and response body are ignored so the defaults survive, whereas
     * setPreResolveIps accepts null.
     */
    public Builder setErrorMsg(String errorMsg) {
      if (errorMsg != null) {
        this.errorMsg = errorMsg;
      }
      return this;
    }

    public Builder setLinkUrl(String linkUrl) {
      if (linkUrl != null) {
        this.linkUrl = linkUrl;
      }
      return this;
    }

    public Builder setException(Exception exception) {
      if (exception != null) {
        this.exception = exception;
      }
      return this;
    }

    public Builder setPreResolveIps(HashMap<String, List<String>> preResolveIps) {
      this.preResolveIps = preResolveIps;
      return this;
    }

    public Builder setResCode(int resCode) {
      this.resCode = resCode;
      return this;
    }

    public Builder setResMsg(String resMsg) {
      if (resMsg != null) {
        this.resMsg = resMsg;
      }
      return this;
    }

    public Builder() {
    }

    public UploadErrorEntity build() {
      return new UploadErrorEntity(this);
    }


  }
}
