package apm.probe;

/**
 * An observer that may be handed to the message center (MessageCenter.addInterceptor); the
 * center's ReportSink accepts it and reports nothing to it.
 */
public interface MessageInterceptor {
}
