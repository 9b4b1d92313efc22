/*
 * Contract for a logger that takes a tag and message at four severity levels, with a settable
 * display level and an on/off flag.
 */
package cn.com.melrevik.util.log;

/**
 * 日志输出接口
 *
 */
public interface FMLog {

    public void setShowLogLevel(Level level);

    public Level getShowLogLevel();

    public void setShowLogFlag(boolean flag);

    public boolean getShowLogFlag();

    public  void debug(String tag, String message);

    public  void info(String tag, String message);

    public  void warn(String tag, String message);

    public  void error(String tag, String message);
}
