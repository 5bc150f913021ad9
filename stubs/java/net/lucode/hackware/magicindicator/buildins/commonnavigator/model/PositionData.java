// Stand-in for MagicIndicator 1.5.0 (net.lucode.hackware.magicindicator), not served by any
// registry: where one title sits inside the navigator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

/**
 * Unlike MagicIndicator's PositionData, only the left and right bounds exist here.
 */
public class PositionData {
    public int mLeft;
    public int mRight;

    public int horizontalCenter() {
        return (mLeft + mRight) / 2;
    }
}
