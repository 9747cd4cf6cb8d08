/*
 * Empty binder returned by MediaServiceImpl.onBind; it gives clients no methods.
 */
package com.belneren.dlnaserver.service;

import android.os.Binder;

public final class LocalBinder extends Binder {

}
