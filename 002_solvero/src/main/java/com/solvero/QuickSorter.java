/*
 * Sorts an Object array or a Vector in place with recursive quicksort, ordered by the
 * constructor's ValueComparator. Each sort method passes the whole index range to quickSort, which
 * partitions around the middle element, swaps out-of-place pairs and recurses into both sides. The
 * two overloads run the same state machine, and RuntimeFlags.flag, read on every call, chooses
 * which path through it is taken.
 */
package com.solvero;

import java.util.Vector;

public class QuickSorter {

  private ValueComparator comparator;

  public QuickSorter(ValueComparator comparator) {
    this.comparator = comparator;
  }

  /**
   * Sorts arr[low..high] inclusive. Example with plain true on [3,1,2]: pivot 1; i stops at 3; j
   * steps down past 2 to 1; they swap to [1,3,2] with i=1 and j=0, so only 1..2 recurses and
   * becomes [1,2,3].
   */
  private void quickSort(Object[] arr, int low, int high) throws Exception {
    boolean plain = RuntimeFlags.flag == 0;
    boolean nudge = plain;
    int i = low;
    int j = high;
    // Ranges of zero or one element return at once, which ends the recursion. An empty array
    // arrives as 0..-1.
    if (high > low) {
      // The pivot is held as an object, so later swaps that move it do not change what is compared
      // against.
      Object pivot = arr[(low + high) / 2];
      scan:
      while(true) {
        // nudge true means a partition step has finished. Once i has passed j, the two sides are
        // sorted separately and this call ends.
        if (nudge) {
          if (i > j) {
            if (low < j)
              quickSort(arr, low, j);
            if (i < high)
              quickSort(arr, i, high);
            return;
          }
        }
        else
          i += 1;
        int novel = 0;
        // state 0: step j down, 1: take j as the bound, 2: test j against the pivot
        int state;
        // With plain true, i advances while arr[i] sorts before the pivot, going round scan with
        // nudge false. It stops at high or at the first element not below the pivot.
        if (i < high) {
          novel = comparator.compare(arr[i], pivot);
          if (plain) {
            if (novel < 0) {
              nudge = false;
              continue;
            }
            state = 1;
          } else
            state = 2;
        } else
          state = 1;
        while(true) {
          if (state == 0) {
            j -= 1;
            state = 1;
            continue;
          }
          if (state == 1) {
            // novel is reused here as a copy of j, so the bound test below checks j > low.
            novel = j;
            state = 2;
            continue;
          }
          int result;
          // With plain true, j steps down while it is above low and arr[j] sorts after the pivot.
          if (novel > low) {
            result = comparator.compare(arr[j], pivot);
            if (plain) {
              if (result > 0) {
                state = 0;
                continue;
              }
              result = i;
            }
          } else
            result = i;
          // In plain mode result holds i, so this tests i <= j. Equal indices swap an element with
          // itself but still move both indices, so i always passes j.
          if (result <= j) {
            swap(arr, i, j);
            i += 1;
            if (plain) {
              j -= 1;
              nudge = true;
              continue scan;
            }
            state = 1;
            continue;
          }
          // i has passed j, so returning to scan with nudge true starts the recursive calls.
          nudge = true;
          continue scan;
        }
      }
    }
  }

  private void swap(Object[] arr, int a, int b) {
    Object tmp = arr[a];
    arr[a] = arr[b];
    arr[b] = tmp;
  }

  /**
   * An empty array gives high -1 and nothing happens.
   */
  public void sort(Object[] arr) throws Exception {
    quickSort(arr, 0, arr.length - 1);
  }

  /**
   * Mirrors the array overload through elementAt and setElementAt. Vector locks only each single
   * call, so the sort as a whole is not atomic against other threads.
   */
  private void quickSort(Vector arr, int low, int high) throws Exception {
    boolean plain = RuntimeFlags.flag == 0;
    boolean nudge = plain;
    int i = low;
    int j = high;
    if (high > low) {
      Object pivot = arr.elementAt((low + high) / 2);
      scan:
      while(true) {
        if (nudge) {
          if (i > j) {
            if (low < j)
              quickSort(arr, low, j);
            if (i < high)
              quickSort(arr, i, high);
            return;
          }
        }
        else
          i += 1;
        int novel = 0;
        // state 0: step j down, 1: take j as the bound, 2: test j against the pivot
        int state;
        if (i < high) {
          novel = comparator.compare(arr.elementAt(i), pivot);
          if (plain) {
            if (novel < 0) {
              nudge = false;
              continue;
            }
            state = 1;
          } else
            state = 2;
        } else
          state = 1;
        while(true) {
          if (state == 0) {
            j -= 1;
            state = 1;
            continue;
          }
          if (state == 1) {
            novel = j;
            state = 2;
            continue;
          }
          int result;
          if (novel > low) {
            result = comparator.compare(arr.elementAt(j), pivot);
            if (plain) {
              if (result > 0) {
                state = 0;
                continue;
              }
              result = i;
            }
          } else
            result = i;
          if (result <= j) {
            swap(arr, i, j);
            i += 1;
            if (plain) {
              j -= 1;
              nudge = true;
              continue scan;
            }
            state = 1;
            continue;
          }
          nudge = true;
          continue scan;
        }
      }
    }
  }

  private void swap(Vector arr, int a, int b) {
    Object tmp = arr.elementAt(a);
    arr.setElementAt(arr.elementAt(b), a);
    arr.setElementAt(tmp, b);
  }

  /**
   * An empty Vector gives high -1 and nothing happens.
   */
  public void sort(Vector arr) throws Exception {
    quickSort(arr, 0, arr.size() - 1);
  }
}
