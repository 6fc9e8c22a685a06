/*
 * Receives a result code, one optional item and a list of items.
 */
package com.lm.sdk.db;

import java.util.List;

public interface RoomCallback<T> {
    void OnResult(int code, T t, List<T> datas);
}
