package com.evrovan.bizdev.bizdialog.datepicker;

import java.util.List;

/**
 * Refills the year, month and day item lists of a picker for its current selection.
 */
public interface DateChanger {

    void modifyYear(List<String> yearArray);

    void modifyMonth(List<String> monthArray);

    void modifyDay(List<String> dayArray);
}
