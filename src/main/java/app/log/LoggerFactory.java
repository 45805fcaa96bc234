/*
 * Supplies the Logger2 instance that logging code writes through.
 */
package app.log;

import log.Logger2;

public interface LoggerFactory {

  Logger2 getLogger();
}
