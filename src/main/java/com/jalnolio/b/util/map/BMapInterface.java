/*
 * Caller hook: BLocationMain runs addMarker once its camera animation finishes.
 */
package com.jalnolio.b.util.map;

public interface BMapInterface {
    public void addMarker(BMapApi api);
}
