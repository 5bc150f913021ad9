// Stand-in for MagicIndicator 1.5.0 (net.lucode.hackware.magicindicator), not served by any
// registry: what a MagicIndicator shows and forwards the pager's scroll events to.
package net.lucode.hackware.magicindicator.abs;

/**
 * Lacks the library interface's onDetachFromMagicIndicator and notifyDataSetChanged.
 */
public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();
}
