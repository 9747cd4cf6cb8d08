/*
 * A TextWatcher whose three callbacks have empty bodies. The constructor takes a countryactivity
 * but keeps no reference, so attaching it changes nothing.
 */
package com.belneren.mediacenter;

import android.text.Editable;
import android.text.TextWatcher;

final class EmptyTextWatcher implements TextWatcher {
	EmptyTextWatcher(countryactivity activity) {}

	@Override
	public final void afterTextChanged(Editable s) {}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {}
}
