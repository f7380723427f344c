package com.brivolor.drmdlc.api;

/**
 *  A class for setting the log level and modules to log
 */
public class DxLogConfig {
    /**
     * Bitmask of modules whose logging is turned off.
     */
    private int mDisableModules;
    private LogLevel mLogLevel;
    private boolean mEnableVideoStatistics;
    private String mHttpLogPath;
    /**
     * Never assigned; getPlayReadyLogPath derives its value from the HTTP log path instead.
     */
    private String mPlayReadyLogPath;
    
    /**
     * Initializes the log configuration
     * @param logLevel Log level to set
     * @param disableModules The modules not to log
      */
    public DxLogConfig(LogLevel logLevel, int disableModules) {
        mLogLevel = logLevel;
        mDisableModules = disableModules;
        // The short constructor leaves the HTTP log path null, so getPlayReadyLogPath also returns
        // null.
        mHttpLogPath = null;
        mEnableVideoStatistics = false;
    }

    public DxLogConfig(LogLevel logLevel, int disableModules, String logPath, boolean enableVideoStat) {
    	mLogLevel = logLevel;
    	mDisableModules = disableModules;
    	mHttpLogPath = logPath;
    	mEnableVideoStatistics = enableVideoStat;
    }
    
    public int getDisableModules() {
        return mDisableModules;
    }
    
    public String getHttpLogPath() {
    	return mHttpLogPath;
    }
    
    public LogLevel getLogLevel() {
        return mLogLevel;
    }

    public String getPlayReadyLogPath() {
        // Derived from the HTTP log path, e.g. "/sdcard/log" gives "/sdcard/log/PlayReady"; null
        // when no path was given.
        return mHttpLogPath == null ? null : (mHttpLogPath + "/PlayReady");
    }

    public boolean isVideoStatisticsEnabled() {
    	return mEnableVideoStatistics;
    }
    
    /**
     * Represents the log level of the DRM engine
     */
    public enum LogLevel {
        /**
         * Only log errors
         */
        Error(10),
        /**
         * Log errors and warnings
         */
        Warning(30),
        /**
         * Log errors, warnings and general information
         */
        Info(40),
        /**
         * Log errors, warnings, info and debug messages
         */
        Debug(50),
        /**
         * Log all messages
         */
        Verbose(60);

        private int mVal;

        LogLevel(int nVal) {
            mVal = nVal;
        }

        /**
         * Get the log level as an integer
         * @return log level as int. 10 = log errors only 30 = log
         * errors & warnings 40 = log errors, warnings & info 50 = log errors,
         * warnings, info & debug 60 = log all
         */
        public int getIntLogLevel() {
            return mVal;
        }

        /**
         * Converts given int to LogLevel enum
         * @param i integer log level
         * @return LogLevel enum that represents the given integer, or null if none matches
         */
        public static LogLevel fromInt(int i) {
            // Only the five exact values map to a level; values between them, such as 20 or 45,
            // return null.
            switch (i) {
            case 10:
                return Error;
            case 30:
                return Warning;
            case 40:
                return Info;
            case 50:
                return Debug;
            case 60:
                return Verbose;
            default:
                return null;
            }
        }
    };
}
