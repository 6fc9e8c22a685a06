package com.smart.bing.utils;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;

/**
 * Profile value conversions.
 */
public class DataCovertUtils {

    /**
     * Age in whole years today for a yyyy-MM-dd birthday; 0 when none is set or it can't be read.
     */
    public static int calculateAge(String birthday) {
        if (birthday == null || birthday.isEmpty()) {
            return 0;
        }
        try {
            return Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears();
        } catch (DateTimeParseException e) {
            return 0;
        }
    }
}
