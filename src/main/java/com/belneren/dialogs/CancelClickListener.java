/*
 * Dialog button listener that simply cancels the dialog it belongs to.
 */
package com.belneren.dialogs;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener
{
  @Override final public void onClick(final DialogInterface dialog, final int which) {
    dialog.cancel();
  }
}
