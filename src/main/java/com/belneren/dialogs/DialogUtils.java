/*
 * Shared helpers for showing errors to the user: toasts, an alert chosen from an exception's type,
 * an alert with free text, and the screen size. An instance also pulls an error message out of a
 * request result map.
 */
package com.belneren.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.sample.castcompanionlibrary.cast.exceptions.CastException;
import com.google.sample.castcompanionlibrary.cast.exceptions.NoConnectionException;
import com.google.sample.castcompanionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.belneren.mediacenter.R;

import java.io.IOException;
import java.util.Map;

public class DialogUtils
{
  /**
   * Extracts the error message from a request result. When the "error" entry is a map,
   * the last string value found in it is used.
   */
  public DialogUtils(final Map<String, Object> requestResult) {
    // If "error" is a String, it is used as is. If it is a Map, each String value overwrites the
    // last, so the message is the final one in the map's iteration order. For example, values "E1"
    // then "bad" give "bad". Any other type leaves error null.
    final Object errorContainer = requestResult.get("error");
    if (errorContainer instanceof String)
      error = (String)errorContainer;
    else if (errorContainer instanceof Map) {
      final Map<String, Object> errorMap = (Map<String, Object>)errorContainer;
      for (Object value: errorMap.values())
        if (value instanceof String)
          error = (String)value;
    }
    requestResult.get("user_error");
  }

  @SuppressWarnings("deprecation")
  public static Point getScreenSize(final Context context) {
    final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    final Display display = wm.getDefaultDisplay();
    final int screen_width = display.getWidth();
    final int screen_height = display.getHeight();
    return new Point(screen_width, screen_height);
  }

  public static void showToast(final Context context, final int message) {
    final Toast toast = Toast.makeText(
      context
    , context.getString(message), Toast.LENGTH_LONG );
    toast.show();
  }

  public static void showExceptionDialog(final Context context, final Exception exception) {
    // Starts with the generic failure message. Only the two connection exception types change it,
    // and the first branch that matches wins. RuntimeException, IOException and CastException all
    // keep the generic text.
    int error_msg = R.string.failed_to_perform_action;
    if ((exception instanceof TransientNetworkDisconnectionException)) {
      error_msg = R.string.connection_lost_retry;
    } else if ((exception instanceof NoConnectionException)) {
      error_msg = R.string.connection_lost;
    } else if ((exception instanceof RuntimeException)) {
      error_msg = R.string.failed_to_perform_action;
    } else if ((exception instanceof IOException)) {
      error_msg = R.string.failed_to_perform_action;
    } else if ((exception instanceof CastException)){
    }
    // The single OK button cancels the dialog through CancelButtonListener.
    final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.oops).setMessage(context.getString(error_msg)).setPositiveButton(R.string.ok, new CancelButtonListener()).setIcon(R.drawable.ic_action_alerts_and_states_warning).create();
    dialog.show();
  }

  /**
   * Shows the given text exactly as passed, under the generic error title, with an OK button that
   * cancels the dialog.
   */
  final public static void showErrorDialog(final Context context, final String msg)  {
    final AlertDialog.Builder alert = new AlertDialog.Builder(context)
      .setTitle(R.string.error).setMessage(msg).setPositiveButton(R.string.ok, new CancelClickListener());
    final AlertDialog alertDialog = alert.create();
    alertDialog.show();
  }

  //DATA MEMBERS
  public String error = null;
}
