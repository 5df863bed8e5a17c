/*
 * Keeps one process-wide list of AdSchedulerDC entries and a separately settable int. Both are
 * static and unsynchronized, so every caller shares and changes the same objects. The list is an
 * ArrayList subclass whose overrides only add type checks. remove, contains, indexOf and
 * lastIndexOf answer false or -1 at once for anything that is not an AdSchedulerDC; otherwise they
 * use ArrayList's equals-based lookup.
 */
package tv.brid.sdk;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class BridAdSchedulerKt {
    /**
     * The getter returns this exact instance, so one caller's additions or removals are seen by
     * all others.
     */
    @NotNull
    private static final ArrayList<AdSchedulerDC> adScheduleList = new ArrayList<AdSchedulerDC>() {
        public boolean remove(AdSchedulerDC scheduler) {
            return super.remove(scheduler);
        }

        // The cast selects the typed overload, which still ends in ArrayList.remove(Object) and
        // removes only the first equal element.
        @Override
        public final boolean remove(Object element) {
            if(!(element instanceof AdSchedulerDC)) {
                return false;
            } else {
                return this.remove((AdSchedulerDC)element);
            }
        }

        public boolean contains(AdSchedulerDC scheduler) {
            return super.contains(scheduler);
        }

        @Override
        public final boolean contains(Object element) {
            if(!(element instanceof AdSchedulerDC)) {
                return false;
            } else {
                return this.contains((AdSchedulerDC)element);
            }
        }

        // Removes by position through ArrayList.remove(int) and returns the removed entry; an
        // index outside 0 to size-1 throws IndexOutOfBoundsException.
        public AdSchedulerDC removeAt(int index) {
            return super.remove(index);
        }

        public final AdSchedulerDC removeAtIndex(int index) {
            return this.removeAt(index);
        }
        public int indexOf(AdSchedulerDC scheduler) {
            return super.indexOf(scheduler);
        }

        @Override
        public final int indexOf(Object element) {
            if(!(element instanceof AdSchedulerDC)) {
                return -1;
            } else {
                return this.indexOf((AdSchedulerDC)element);
            }
        }

        public int lastIndexOf(AdSchedulerDC scheduler) {
            return super.lastIndexOf(scheduler);
        }

        @Override
        public final int lastIndexOf(Object element) {
            if(!(element instanceof AdSchedulerDC)) {
                return -1;
            } else {
                return this.lastIndexOf((AdSchedulerDC)element);
            }
        }

        public int getSize() {
            return super.size();
        }

        @Override
        public final int size() {
            return this.getSize();
        }


    };

    @NotNull
    public static final ArrayList<AdSchedulerDC> getAdScheduleList() {
        return adScheduleList;
    }
    /**
     * Stored value with no link to the list: nothing here updates it when the list changes, and
     * the setter accepts any int.
     */
    private static int initialAdScheduleListSize = 0;
    public static final int getInitialAdScheduleListSize() {
        return initialAdScheduleListSize;
    }
    public static final void setInitialAdScheduleListSize(int size) { initialAdScheduleListSize = size; }

}
