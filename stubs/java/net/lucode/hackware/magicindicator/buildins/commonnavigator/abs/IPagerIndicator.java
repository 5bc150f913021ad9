// Stand-in for MagicIndicator 1.5.0 (net.lucode.hackware.magicindicator), not served by any
// registry: the mark drawn under the titles, told where each title sits and how far the pager is.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * Unlike MagicIndicator's interface, onPageSelected and onPageScrollStateChanged are absent here.
 */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPositionDataProvided(List<PositionData> dataList);
}
