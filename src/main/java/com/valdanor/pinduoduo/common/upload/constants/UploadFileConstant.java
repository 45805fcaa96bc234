package com.valdanor.pinduoduo.common.upload.constants;

/**
 * 文件上传的种类与取值。
 */
public final class UploadFileConstant {

    private UploadFileConstant() {
    }

    public enum UploadTaskType {
        IMAGE_UPLOAD,
        VIDEO_UPLOAD,
        VIDEO_PIPELINE_UPLOAD
    }

    /** 需要特殊处理的图片上传 */
    public enum SpecificImageUploadType {
        NORMAL,
        GIF,
        LONG_IMAGE
    }

    /** 边录边传的视频上传加速方式 */
    public enum VideoPipelineUploadBoostType {
        NONE,
        PARALLEL
    }

    /** 上传接口所在的环境 */
    public enum UploadPathEnvironment {
        DEFAULT_ENVIRONMENT,
        TEST_ENVIRONMENT
    }

    /** 图片上传时对图片的处理方式，取值为上传时的文件字段名 */
    public enum ImageOperationType {
        BASE_TYPE("image"),
        MOGR_TYPE("image_mogr");

        private final String imageOperationType;

        ImageOperationType(String imageOperationType) {
            this.imageOperationType = imageOperationType;
        }

        public String getImageOperationType() {
            return imageOperationType;
        }
    }
}
