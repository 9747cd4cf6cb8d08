package com.belneren.mediacenter;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Reacts to no text change. The activity passed to the constructor is not kept.
 */
final class EmptyTextWatcher implements TextWatcher {
	EmptyTextWatcher(countryactivity paramCountryActivity) {}

	@Override
	public final void afterTextChanged(Editable paramEditable) {}

	@Override
	public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}

	@Override
	public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
}
