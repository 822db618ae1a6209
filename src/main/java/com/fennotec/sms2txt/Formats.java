/*
 * Enums listing the export choices: one file or one per contact, field order, sort direction and
 * date pattern.
 */
package com.fennotec.sms2txt;

public class Formats {
    public enum Fichiers {
        TOUT_EN_UN,
        SEPARES
    }
    public enum Structure {
        DATE_QUI_MSG,
        QUI_DATE_MSG
    }
    public enum Ordre {
        CHRONO,
        DECHRONO
    }
    public enum Date {
        DMYHMS,
        DMY,
        YMDHMS,
        YMD,
        MDYHMS,
        MDY,
    }
}
