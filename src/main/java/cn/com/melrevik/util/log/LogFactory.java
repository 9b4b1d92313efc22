/*
 * Holds one shared FMLog that callers register with setLog and read back with getLog; until setLog
 * is called, getLog returns null.
 */
package cn.com.melrevik.util.log;

public class LogFactory {

    private static LogFactory instance;

    private FMLog log = null;

    private LogFactory() {

    }

    public static LogFactory getInstance() {
        if (instance == null) {
            instance = new LogFactory();
        }
        return instance;
    }

    public void setLog(FMLog log) {
        this.log = log;
    }

    public FMLog getLog() {
        return log;
    }
}
