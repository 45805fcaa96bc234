package com.valdanor.kuaituantuan.raise_price;

/**
 * View ids of the price setting and transfer price pages, read from R at build time.
 */
public final class ResourceIds {

    public static final int amountTypeRadio = R.id.amountTypeRadio;
    public static final int amountTypeRow = R.id.amountTypeRow;
    public static final int cancelButton = R.id.cancelButton;
    public static final int changePriceRadio = R.id.changePriceRadio;
    public static final int changePriceRow = R.id.changePriceRow;
    public static final int changeRuleBlock = R.id.changeRuleBlock;
    public static final int changeWayText = R.id.changeWayText;
    public static final int confirmButton = R.id.confirmButton;
    public static final int firstDecimalRadio = R.id.firstDecimalRadio;
    public static final int firstDecimalRow = R.id.firstDecimalRow;
    public static final int notChangePriceRadio = R.id.notChangePriceRadio;
    public static final int notChangePriceRow = R.id.notChangePriceRow;
    public static final int oneYuanText = R.id.oneYuanText;
    public static final int operationTypePoint = R.id.operationTypePoint;
    public static final int percentTypeRadio = R.id.percentTypeRadio;
    public static final int percentTypeRow = R.id.percentTypeRow;
    public static final int priceInput = R.id.priceInput;
    public static final int priceSettingBlock = R.id.priceSettingBlock;
    public static final int priceTypeText = R.id.priceTypeText;
    public static final int ruleDetailBlock = R.id.ruleDetailBlock;
    public static final int secondDecimalRadio = R.id.secondDecimalRadio;
    public static final int secondDecimalRow = R.id.secondDecimalRow;
    public static final int thirdDecimalRadio = R.id.thirdDecimalRadio;
    public static final int thirdDecimalRow = R.id.thirdDecimalRow;

    public static final int batch_price_layout = R.id.batch_price_layout;
    public static final int batch_radio_btn = R.id.batch_radio_btn;
    public static final int edit_price_btn = R.id.edit_price_btn;
    public static final int normal_price_layout = R.id.normal_price_layout;
    public static final int original_price_layout = R.id.original_price_layout;
    public static final int original_price_radio_btn = R.id.original_price_radio_btn;
    public static final int raise_price_add_0 = R.id.raise_price_add_0;
    public static final int raise_price_add_1 = R.id.raise_price_add_1;
    public static final int raise_price_add_2 = R.id.raise_price_add_2;
    public static final int raise_price_add_3 = R.id.raise_price_add_3;
    public static final int raise_price_add_4 = R.id.raise_price_add_4;
    public static final int raise_price_add_5 = R.id.raise_price_add_5;
    public static final int raise_price_add_6 = R.id.raise_price_add_6;
    public static final int raise_price_add_7 = R.id.raise_price_add_7;
    public static final int raise_price_flexbox = R.id.raise_price_flexbox;
    public static final int raise_price_label = R.id.raise_price_label;
    public static final int raise_price_layout = R.id.raise_price_layout;
    public static final int raise_price_radio_btn = R.id.raise_price_radio_btn;
    public static final int reduce_price_add_0 = R.id.reduce_price_add_0;
    public static final int reduce_price_add_1 = R.id.reduce_price_add_1;
    public static final int reduce_price_add_2 = R.id.reduce_price_add_2;
    public static final int reduce_price_add_3 = R.id.reduce_price_add_3;
    public static final int reduce_price_add_4 = R.id.reduce_price_add_4;
    public static final int reduce_price_add_5 = R.id.reduce_price_add_5;
    public static final int reduce_price_add_6 = R.id.reduce_price_add_6;
    public static final int reduce_price_add_7 = R.id.reduce_price_add_7;
    public static final int reduce_price_flexbox = R.id.reduce_price_flexbox;
    public static final int sale_price_layout = R.id.sale_price_layout;
    public static final int sale_radio_btn = R.id.sale_radio_btn;
    public static final int save_btn = R.id.save_btn;
}
