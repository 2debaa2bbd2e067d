/*
 * Shared constants for the log storage: directory, database and table names, plus nested classes
 * whose static info strings name each log kind for the application and for plugins. As interface
 * members, the constants are implicitly public static final and the nested classes implicitly
 * public and static.
 */
package com.prinenor.mspcore.log.logs;

import com.bravorio.mobilesp.localstorage.entity.Entity;

public interface SandBoxLogsInfos extends Entity{
    static final String LOG_INFO_DIR_ABS_PATH_WHIOUT_PAKCAGE_DIR = "/data/data" ;
    /**
     * InitSandBoxLogsInterface appends this to the configured root path to form the log directory.
     */
    static final String LOG_INFO_DIR_NAME = "logs" ;
    static final String LOG_INFO_DB_NAME = "logs.db";
    static final String LOG_INFO_DB_TABLE_RESOURCE_NAME_1 = "plugin1" ;
    static final String LOG_INFO_DB_TABLE_CONFIG_NAME = "config" ;
    static final String LOG_INFO_PLUGIN_DIR_NAME_WITHOUT_ID = "plugin_" ;
    static final String LOG_INFO_APPLICATION_DIR_NAME = "application" ;

    static final String DIVIDE_LINE = "/n/n####################/n/n" ;

    class SandBoxLogsAppKind{
        public static final String info = "." ;
    }

    class SandBoxLogsPluginKind{
        public static final String info = "." ;
    }

    /**
     * Each subclass declares its own static info, which hides the parent's "." rather than
     * overriding it, so the value depends on the class named in the access, not on any object.
     */
    final class SandBoxLogsAppKindConsume extends SandBoxLogsAppKind {
        public static final String info = "consume";
    }
    final class SandBoxLogsAppKindException extends SandBoxLogsAppKind {
        public static final String info = "exception";
    }
    final class SandBoxLogsAppKindBusiness extends SandBoxLogsAppKind {
        public static final String info = "business";
    }
    final class SandBoxLogsH5 extends SandBoxLogsAppKind{
        public static final String info = "htmlerror";
    }

    final class SandBoxLogsPluginKindException extends SandBoxLogsPluginKind {
        public static final String info = "exception";
    }
    final class SandBoxLogsPluginKindNormal extends SandBoxLogsPluginKind {
        public static final String info = "normal";
    }
    final class SandBoxLogsPluginKindBury extends SandBoxLogsPluginKind{
        public static final String info = "bury";
    }
}
