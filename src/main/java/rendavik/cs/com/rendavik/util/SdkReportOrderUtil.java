/*
 * Keeps order ids in two SharedPreferences files: a set of ignored ids, and a set of reported ids
 * together with a running integer total and the time of the last save. saveOrderIdAndAmount adds
 * to the total only for an id it has not seen before. clearExpireOrder wipes the ids and the total
 * once the saved time falls on a different calendar day. isToday compares year and day-of-year in
 * the device's default time zone.
 */
package rendavik.cs.com.rendavik.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class SdkReportOrderUtil {

  public static boolean checkIgnoredOrderId(Context context, String orderID) {
    SharedPreferences sp = context.getSharedPreferences("sdk_report_order_ignored", Context.MODE_PRIVATE);

    // Reads into a fresh HashSet so the set handed out by SharedPreferences is never modified in
    // place; a missing key yields an empty set.
    Set<String> checkedOrderIds = new HashSet<>(sp.getStringSet("order_ids_ignored", new HashSet<String>()));

    if (checkedOrderIds.contains(orderID)) {

      return true;
    }

    return false;
  }

  public static void saveIgnoredOrderId(Context context, String orderID) {
    SharedPreferences sp = context.getSharedPreferences("sdk_report_order_ignored", Context.MODE_PRIVATE);

    // A duplicate id returns early, so nothing is written for it.
    Set<String> checkedOrderIds = new HashSet<>(sp.getStringSet("order_ids_ignored", new HashSet<String>()));

    if (checkedOrderIds.contains(orderID)) {

      return;
    }

    checkedOrderIds.add(orderID);

    SharedPreferences.Editor editor = sp.edit();
    editor.putStringSet("order_ids_ignored", checkedOrderIds);
    // commit writes to disk synchronously on the calling thread.
    editor.commit();
  }

  public static boolean checkOrderId(Context context, String orderID) {
    SharedPreferences sp = context.getSharedPreferences("sdk_report_order", Context.MODE_PRIVATE);

    Set<String> checkedOrderIds = new HashSet<>(sp.getStringSet("order_ids", new HashSet<String>()));

    if (checkedOrderIds.contains(orderID)) {

      return true;
    }

    return false;
  }

  public static void saveOrderIdAndAmount(Context context, String orderID, String orderAmount) {
    SharedPreferences sp = context.getSharedPreferences("sdk_report_order", Context.MODE_PRIVATE);


    int totalAmount = sp.getInt("order_total_amount", 0);
    // The amount is parsed as a double and truncated, so "12.9" adds 12. Text that is not a number
    // throws NumberFormatException here, before anything is written. Parsing happens before the
    // duplicate check, so it also throws for ids that were already saved.
    totalAmount = totalAmount + (int) Double.parseDouble(orderAmount);

    SharedPreferences.Editor editor = sp.edit();

    // The total is added only when the id is new, so saving the same order twice counts it once.
    Set<String> checkedOrderIds = new HashSet<>(sp.getStringSet("order_ids", new HashSet<>()));

    if (!checkedOrderIds.contains(orderID)) {
      checkedOrderIds.add(orderID);
      editor.putInt("order_total_amount", totalAmount);

      editor.putStringSet("order_ids", checkedOrderIds);

      editor.putLong("save_time", System.currentTimeMillis());
    }

    // When the id was already stored, the editor holds no changes and this commit changes nothing.
    editor.commit();
  }

  public static int getOrderTotalAmount(Context context) {
    SharedPreferences sp = context.getSharedPreferences("sdk_report_order", Context.MODE_PRIVATE);

    return sp.getInt("order_total_amount", 0);
  }

  public static void clearExpireOrder(Context context) {
    SharedPreferences sharedPreferences = context.getSharedPreferences("sdk_report_order", Context.MODE_PRIVATE);
    // With no save_time stored, the default is now, so a first call counts as today and clears
    // nothing.
    long uploadTime = sharedPreferences.getLong("save_time", System.currentTimeMillis());

    if (!isToday(uploadTime)) {

      SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.remove("order_ids");
      editor.remove("order_total_amount");
      // Restarts the day from now, so the next clear happens only after the date changes again.
      editor.putLong("save_time", System.currentTimeMillis());
      editor.commit();
    }

  }

  public static boolean isToday(Long millis) {
    Calendar calendar = Calendar.getInstance();

    Calendar oldCalendar = Calendar.getInstance();
    oldCalendar.setTimeInMillis(millis);

    // The year is checked first because the same DAY_OF_YEAR in another year would otherwise count
    // as today.
    int isSameYear = oldCalendar.get(Calendar.YEAR) - calendar.get(Calendar.YEAR);

    if (isSameYear == 0) {
      int isSameDay = calendar.get(Calendar.DAY_OF_YEAR) - oldCalendar.get(Calendar.DAY_OF_YEAR);
      if (isSameDay != 0) {
        return false;
      } else {
        return true;
      }
    } else {
      return false;
    }
  }

  /**
   * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone; text that does not match throws
   * ParseException before any comparison.
   */
  public static boolean isToday(String timeStr) throws ParseException {
    Calendar calendar = Calendar.getInstance();

    SimpleDateFormat timeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Date date = timeformat.parse(timeStr);
    Calendar oldCalendar = Calendar.getInstance();
    oldCalendar.setTime(date);

    int isSameYear = oldCalendar.get(Calendar.YEAR) - calendar.get(Calendar.YEAR);

    if (isSameYear == 0) {
      int isSameDay = calendar.get(Calendar.DAY_OF_YEAR) - oldCalendar.get(Calendar.DAY_OF_YEAR);
      if (isSameDay != 0) {
        return false;
      } else {
        return true;
      }
    } else {
      return false;
    }
  }

  public static void main (String args[]) {
    Set<String> checkedOrderIds = new HashSet<>();
    // Always false, since the set was just created empty.
    boolean has = checkedOrderIds.contains("123");
    System.out.println(has);
  }
}
