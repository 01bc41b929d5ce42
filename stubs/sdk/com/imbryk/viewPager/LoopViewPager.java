/*
 * Stand-in for the LoopViewPager UI library (com.imbryk.viewPager, not served by any registry here):
 * a small working replacement written from the app's calls. A ViewPager whose pages wrap around: the
 * app's adapter of n pages is shown as n + 2 pages, a copy of the last page before the first and a copy
 * of the first after the last, and the pager jumps from a copy to the page it copies when scrolling
 * stops there. Callers see real positions (0 .. n-1) in setCurrentItem, getCurrentItem, getAdapter and
 * page-change callbacks. A fragment adapter is handed the inner position (0 .. n+1), so that each copy
 * gets a fragment of its own; any other adapter is handed the real position.
 */
package com.imbryk.viewPager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class LoopViewPager extends ViewPager {

    private LoopAdapter loopAdapter;
    private boolean boundaryCaching;
    private boolean pagingEnabled = true;
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private int lastReportedPosition = -1;

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                    listener.onPageScrolled(toReal(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                int real = toReal(position);
                if (real == lastReportedPosition) {
                    return;
                }
                lastReportedPosition = real;
                for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                    listener.onPageSelected(real);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE && loopAdapter != null && loopAdapter.isLooping()) {
                    int inner = LoopViewPager.super.getCurrentItem();
                    if (inner == 0 || inner == loopAdapter.getCount() - 1) {
                        LoopViewPager.super.setCurrentItem(toInner(toReal(inner)), false);
                    }
                }
                for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /** Keeps the two copy pages built once made, so the jump between a copy and its page shows no rebuild. */
    public void setBoundaryCaching(boolean flag) {
        boundaryCaching = flag;
    }

    public void setPagingEnableed(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        loopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        lastReportedPosition = -1;
        super.setAdapter(loopAdapter);
        if (loopAdapter != null) {
            super.setCurrentItem(toInner(0), false);
        }
    }

    @Override
    public PagerAdapter getAdapter() {
        return loopAdapter == null ? null : loopAdapter.real;
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(toInner(item), smoothScroll);
    }

    @Override
    public int getCurrentItem() {
        return toReal(super.getCurrentItem());
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void clearOnPageChangeListeners() {
        listeners.clear();
    }

    private int toInner(int real) {
        return loopAdapter != null && loopAdapter.isLooping() ? real + 1 : real;
    }

    private int toReal(int inner) {
        if (loopAdapter == null || !loopAdapter.isLooping()) {
            return inner;
        }
        int count = loopAdapter.real.getCount();
        return ((inner - 1) % count + count) % count;
    }

    private class LoopAdapter extends PagerAdapter {
        final PagerAdapter real;
        final SparseArray<Object> boundaryItems = new SparseArray<>();

        LoopAdapter(PagerAdapter real) {
            this.real = real;
            real.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    boundaryItems.clear();
                    notifyDataSetChanged();
                }
            });
        }

        boolean isLooping() {
            return real.getCount() > 1;
        }

        private boolean handsInnerPosition() {
            return real instanceof FragmentStatePagerAdapter || real instanceof FragmentPagerAdapter;
        }

        private int positionForReal(int inner) {
            return handsInnerPosition() ? inner : toReal(inner);
        }

        private boolean isBoundary(int inner) {
            return isLooping() && (inner == 0 || inner == getCount() - 1);
        }

        @Override
        public int getCount() {
            return isLooping() ? real.getCount() + 2 : real.getCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (boundaryCaching && isBoundary(position) && boundaryItems.get(position) != null) {
                return boundaryItems.get(position);
            }
            Object item = real.instantiateItem(container, positionForReal(position));
            if (boundaryCaching && isBoundary(position)) {
                boundaryItems.put(position, item);
            }
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (boundaryCaching && isBoundary(position)) {
                return;
            }
            real.destroyItem(container, positionForReal(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return real.isViewFromObject(view, object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            real.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            real.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            real.setPrimaryItem(container, positionForReal(position), object);
        }

        @Override
        public Parcelable saveState() {
            return real.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            real.restoreState(state, loader);
        }

        @Override
        public int getItemPosition(Object object) {
            return real.getItemPosition(object);
        }

        @Override
        public float getPageWidth(int position) {
            return real.getPageWidth(toReal(position));
        }
    }
}
