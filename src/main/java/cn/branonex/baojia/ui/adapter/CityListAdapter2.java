/*
 * Groups cities into alphabetical sections by the first letter of their English name and shows
 * them as one flat list in which each section is a header row followed by its cities. Every
 * position lookup walks the sections in order, so the header of section j sits at the sum of the
 * earlier sections' city counts plus j. setCities rebuilds the sections and passes the letters it
 * found to the side bar, so setSideBar has to be called first for the bar to receive them. The
 * same index arithmetic also backs SectionIndexer and the side bar's letter-to-position lookup.
 */
package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.CityItem;
import cn.branonex.baojia.widget.StickyListSideBar;

import com.hb.views.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CityListAdapter2 extends BaseAdapter implements SectionIndexer, StickyListSideBar.LetterPositionProvider, PinnedSectionListView.PinnedSectionListAdapter {

	private StickyListSideBar sideBar;
	private Context context;
	private boolean hideArrow;
	private LayoutInflater inflater;
	/**
	 * Starts at -1, which matches no position, so no row is highlighted unless this value changes.
	 */
	private int highlightedPosition = -1;
	private List<Pair<String, List<CityItem>>> sections = new ArrayList<>();

	public CityListAdapter2(Context context, boolean hideArrow) {
		this.context = context;
		this.hideArrow = hideArrow;
		inflater = LayoutInflater.from(context);
	}

	public void clear() {
		sections.clear();
	}

	public void setCities(List<CityItem> list) {
		sections.clear();
		// Only the letters A to Z are checked, so any city whose English name starts with another
		// character is left out of every section.
		List<String> letters = new ArrayList<>(Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"));
		final List<String> sideData = new ArrayList<>();
		// Each letter scans the whole input list, so sections come out in alphabetical order and
		// cities keep their input order within a section. An empty English name makes charAt(0)
		// throw.
		for (String letter : letters) {
			List<CityItem> cities = new ArrayList<>();
			for (CityItem item : list) {
				if (letter.equalsIgnoreCase("" + item.getEngName().charAt(0))) {
					cities.add(item);
				}
			}
			// Letters with no cities get neither a section nor a side bar entry, so every stored
			// section has at least one city.
			if (!cities.isEmpty()) {
				sections.add(new Pair<>(letter, cities));
				sideData.add(letter);
			}
		}

		if (sideBar != null) {
			sideBar.setSideData(sideData);
		}
		notifyDataSetChanged();
	}

	public void setSideBar(StickyListSideBar sideBar) {
		this.sideBar = sideBar;
	}

	// One header row per section plus its cities
	@Override
	public int getCount() {
		// For example, sections A with 2 cities and B with 3 give 5 cities plus 2 headers, a count
		// of 7.
		int size = 0;
		for (int i = 0; i < sections.size(); i++) {
			size += sections.get(i).second.size();
		}
		return sections.size() + size;
	}

	@Override
	public Object getItem(int position) {
		// Header rows return null; a city row is found by locating its section range and
		// subtracting the header and earlier rows. With A having 2 cities and B having 3, position
		// 5 misses [0,2], then falls in [3,6] for B, giving index 5-2-1-1 = 1, the second city of
		// B.
		if (getItemViewType(position) == 0) {
			int size = 0;
			for (int j = 0; j < sections.size(); j++) {
				if (position >= size + j && position <= size + j + sections.get(j).second.size()) {
					return sections.get(j).second.get(position - size - j - 1);
				}
				size += sections.get(j).second.size();
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		int size = 0;
		for (int i = 0; i < sections.size(); i++) {
			// A position is a header exactly when it equals the earlier city count plus the
			// section index; every other position is a city row, type 0.
			if (position == size + i) {
				return 1;
			}
			size += sections.get(i).second.size();
		}
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.bj_activity_yiche_city_list_item, null);
			holder = new ViewHolder();
			holder.cityName = (TextView) view.findViewById(R.id.city_name);
			holder.arrow = (ImageView) view.findViewById(R.id.arrow);
			holder.cityBar = (TextView) view.findViewById(R.id.city_bar);
			holder.cityLayout = view.findViewById(R.id.city_layout);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Both row types share one layout, so each branch sets the visibility of both the header
		// bar and the city block; a recycled view may have come from the other type.
		if (getItemViewType(position) == 1) {
			holder.cityLayout.setVisibility(View.GONE);
			holder.cityBar.setVisibility(View.VISIBLE);
			holder.cityBar.setText(sections.get(getSectionForPosition(position)).first);
		} else {
			holder.cityLayout.setVisibility(View.VISIBLE);
			holder.cityBar.setVisibility(View.GONE);
			CityItem item = (CityItem) getItem(position);
			// The background is reset on every other row so that a recycled view does not carry
			// the highlight over.
			if (highlightedPosition == position) {
				view.setBackgroundColor(context.getResources().getColor(R.color.bj_gray_white));
			} else {
				view.setBackgroundDrawable(null);
			}
			holder.cityName.setText(item.getCityName());
			if (hideArrow) {
				holder.arrow.setVisibility(View.GONE);
			} else {
				holder.arrow.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}

	@Override
	public Object[] getSections() {
		String[] array = new String[sections.size()];
		for (int i = 0; i < sections.size(); i++) {
			array[i] = sections.get(i).first;
		}
		return array;
	}

	@Override
	public int getPositionForSection(int section) {
		// Out-of-range sections are clamped to the first or last section. With no sections the
		// value becomes -1, the loop never runs and 0 is returned.
		if (section < 0) {
			section = 0;
		}
		if (section >= sections.size()) {
			section = sections.size() - 1;
		}
		int size = 0;
		for (int j = 0; j < sections.size(); j++) {
			if (section == j) {
				// Returns the header position of the section; with A having 2 cities, section 1
				// (B) maps to 2+1 = 3.
				return size + j;
			}
			size += sections.get(j).second.size();
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		int size = 0;
		for (int j = 0; j < sections.size(); j++) {
			// The range includes the header itself, so both a header and its cities map to the
			// same section; positions past the end give -1.
			if (position >= size + j && position <= size + j + sections.get(j).second.size()) {
				return j;
			}
			size += sections.get(j).second.size();
		}
		return -1;
	}

	@Override
	public int getPositionForLetter(char c) {
		int size = 0;
		for (int i = 0; i < sections.size(); i++) {
			if (("" + c).equalsIgnoreCase("" + sections.get(i).first.charAt(0))) {
				// Points at the first city, one row after the header, rather than at the header;
				// with A having 2 cities, letter B gives 2+1+1 = 4. A letter with no section
				// returns -1.
				return size + i + 1;
			}
			size += sections.get(i).second.size();
		}
		return -1;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// No view type is pinned, so the pinned-section list shows no sticky header from this
		// adapter.
		return false;
	}

	public static class ViewHolder {
		public TextView cityName;
		public ImageView arrow;
		public TextView cityBar;
		public View cityLayout;
	}
}
