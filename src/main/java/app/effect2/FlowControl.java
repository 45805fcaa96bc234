/*
 * Contract for reading named boolean flow and flow-control switches with a default.
 */
package app.effect2;

import androidx.annotation.NonNull;

/**
 * The Flow Controller.
 */
public interface FlowControl {

    boolean getFlow(String name, boolean flow);

    boolean isFlowControl(@NonNull String flow, boolean isDeny);
}
