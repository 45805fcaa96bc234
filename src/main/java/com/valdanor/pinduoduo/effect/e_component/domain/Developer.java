/*
 * Declares no annotation elements, only string constants, which code can reference by name.
 */
package com.valdanor.pinduoduo.effect.e_component.domain;

public @interface Developer {
    String CM = "Birch";
    String MG = "Elm";
    String ZQQ = "Larch";
    String LLM = "Dogwood";
    String YC = "Juniper";
    String HX = "Cedar";
    String XH = "Ivy";
    String QT = "Hazel";
    String PB="Fir";
    String BLS = "Alder";

}
