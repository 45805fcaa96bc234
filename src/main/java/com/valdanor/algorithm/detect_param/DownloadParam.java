/*
 * Holds download parameters built with a fluent Builder: each setter stores one value and returns
 * the builder, and build copies all five builder fields into a new DownloadParam.
 */
package com.valdanor.algorithm.detect_param;

@Deprecated
public class DownloadParam{
    public int algoType;  //算法类型
    public int scenarioId; //场景 id
    public String params = "{}"; //资源 params
    public boolean isExtendModel = false; //是否是扩展模型
    public String biztype = "";
    /**
     * Every field is assigned from the builder, so these initializers never survive; an untouched
     * builder yields algoType 0, scenarioId 0, params "{}", no extend model and an empty biztype.
     */
    public DownloadParam(Builder builder) {
        this.algoType = builder.algoType;
        this.scenarioId = builder.scenarioId;
        this.params = builder.params;
        // The builder's ifExtendModel maps onto isExtendModel here.
        this.isExtendModel = builder.ifExtendModel;
        this.biztype = builder.biztype;
    }

    public static Builder builder() {
        return new Builder();
    }
    public int getScenarioID(){
        return scenarioId;
    };

    public int getAlgoType(){
        return algoType;
    };

    public String getParams(){
        return params;
    };

    public boolean getIsExtendModel(){
        return isExtendModel;
    }

    public String getBiztype() {
        return biztype;
    }

    public static final class Builder {
        public int algoType;  //算法类型
        public int scenarioId; //场景 id
        public String params = "{}"; //资源 params
        public boolean ifExtendModel = false; //是否是扩展模型
        public String biztype = "";

        public Builder setAlgoType(int algoType){
            this.algoType = algoType;
            return this;
        }

        public Builder setScenarioId(int scenarioId){
            this.scenarioId = scenarioId;
            return this;
        }

        /**
         * No validation: a null passed here is stored and later returned by getParams.
         */
        public Builder setParams(String params){
            this.params = params;
            return this;
        }

        public Builder setIfExtendModel(boolean ifExtendModel){
            this.ifExtendModel = ifExtendModel;
            return this;
        }

        public Builder setBiztype(String biztype) {
            this.biztype = biztype;
            return this;
        }

        /**
         * Each call creates a new instance from the builder's current values.
         */
        public DownloadParam build() {
            return new DownloadParam(this);
        }

    }
}
