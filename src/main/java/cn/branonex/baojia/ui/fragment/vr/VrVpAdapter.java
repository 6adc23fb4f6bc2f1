/*
 * Pager adapter that creates one FragmentVrListContent page per brand, built from the brand's id
 * and titled with the brand's name. Until setBrands receives a non-null list, getCount returns 0,
 * so no pages or tabs exist.
 */
package cn.branonex.baojia.ui.fragment.vr;

import kotlin.jvm.internal.Intrinsics;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import cn.branonex.baojia.model.VrBrandModel;

import java.util.List;

public final class VrVpAdapter extends FragmentStatePagerAdapter {

    private List<VrBrandModel> brands;

    @Override
    public CharSequence getPageTitle(int position) {

        List<VrBrandModel> list = brands;
        if (list != null) {
            return (CharSequence)list.get(position).getName();
        }
        CharSequence pageTitle = super.getPageTitle(position);
        return pageTitle != null ? pageTitle : "";
    }

    @Override
    public Fragment getItem(int position) {
        List<VrBrandModel> list = brands;
        if (list != null) {
            // Called lazily by FragmentStatePagerAdapter for each position it needs, within 0 to
            // getCount minus 1.
            return FragmentVrListContent.ContentFactory.newInstance(list.get(position).getId());
        }
        // Returns null only when brands is null, and then getCount is 0, so the pager does not
        // request pages.
        return null;
    }

    @Override
    public int getCount() {
        List<VrBrandModel> list = brands;
        return list != null ? list.size() : 0;
    }

    public final void setBrands(List<VrBrandModel> list) {
        if (list != null) {
            // Keeps the caller's list by reference, so later changes to that list affect the pages
            // after the next notifyDataSetChanged.
            brands = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Intrinsics.checkParameterIsNotNull(container, "container");
        Intrinsics.checkParameterIsNotNull(object, "object");
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        Intrinsics.checkParameterIsNotNull(object, "object");
        // The default result keeps existing pages in place on refresh, so a brand appended at the
        // end adds a page without rebuilding earlier ones.
        return super.getItemPosition(object);
    }

    public VrVpAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        Intrinsics.checkParameterIsNotNull(fragmentManager, "fm");
    }
}
