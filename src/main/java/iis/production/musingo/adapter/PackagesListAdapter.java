/*
 * Fills a package list view with one row per package and narrows that list by tag text. The
 * constructor keeps a shallow copy of the starting list as the unfiltered source, while the
 * packagesList field holds the packages that rows currently show. getFilter hands out a tag filter
 * whose background step matches against that copy. Its result step swaps packagesList and refills
 * the adapter's own list, so the row count and the row contents stay in step. Each row's lock
 * state is looked up in the package table by name.
 */
package iis.production.musingo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import iis.production.musingo.R;
import iis.production.musingo.db.PackageTable;
import iis.production.musingo.objects.Package;
import iis.production.musingo.objects.TextViewArchitects;
import iis.production.musingo.utility.RoundedCornersDrawable;

import java.util.ArrayList;

/**
 * PackagesListAdapter is Adapter that was used to set the content of package
 * list.
 * 
 */
public class PackagesListAdapter extends ArrayAdapter<Package> {
  private final Activity context;

  public ArrayList<Package> packagesList;

  private PackageTable packageTable;
  private Filter filter;

  public ArrayList<Package> allPackages;

  /**
   * Constructor of this class.
   * 
   * @param context
   *          : activity from where this adapter call
   * @param packagesList
   *          : packages which will be used to set the content of package list.
   */
  public PackagesListAdapter(final Activity context, final ArrayList<Package> packagesList) {
    super(context, R.layout.package_list_cell, packagesList);

    this.context = context;
    // The copy is taken once here, and every filter pass starts from it, so packages added to the
    // adapter afterwards are not searched.
    allPackages = (ArrayList<Package>) packagesList.clone();
    this.packagesList = packagesList;
    packageTable = new PackageTable(context);
    filter = new PackageTagFilter();
  }

  @Override
  public View getView(final int position, final View view, final ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    View rowView = inflater.inflate(R.layout.package_list_cell, parent, false);
    TextViewArchitects name = rowView.findViewById(R.id.packageName);
    TextViewArchitects unlockText = rowView.findViewById(R.id.packageUnlock);
    ImageView lock = rowView.findViewById(R.id.lockImage);
    ImageView image = rowView.findViewById(R.id.packagePic);
    TextView packagePosition = rowView.findViewById(R.id.packagePosition);
    // The title joins id and name, e.g. id 3 named Jazz shows "#3 Jazz".
    name.setText("#" + packagesList.get(position).getId() + " "
        + packagesList.get(position).getName());

    RoundedCornersDrawable drawable = new RoundedCornersDrawable(context.getResources(),
        packagesList.get(position).getImage());
    image.setImageDrawable(drawable);

    packagePosition.setText(String.valueOf(packagesList.get(position).getId()));

    // Unlock state is read by package name, not id, from the package table each time a row is
    // built.
    boolean unlocked = packageTable.isUnlocked(packagesList.get(position).getName());
    if (unlocked) {
      lock.setVisibility(View.INVISIBLE);
      unlockText.setText("UNLOCKED");
    } else {
      lock.setVisibility(View.VISIBLE);
      // Locked rows show the star cost, e.g. a cost of 12 shows "12 TO UNLOCK".
      unlockText.setText(packagesList.get(position).getStar() + " TO UNLOCK");
    }
    return rowView;
  }

  @Override
  public Filter getFilter() {
    // The filter is normally built in the constructor; it is rebuilt here only if the field is
    // null.
    if (filter == null) {
      filter = new PackageTagFilter();
    }
    return filter;
  }

  /**
   * Private class to handle the package filtering by tags.
   */
  private class PackageTagFilter extends Filter {
    @Override
    protected FilterResults performFiltering(final CharSequence constraint) {
      // The constraint and the tags are both lowercased, so matching ignores case; e.g. "Rock"
      // matches the tags "Classic ROCK".
      CharSequence sequence = constraint == null ? null : constraint.toString().toLowerCase();
      FilterResults result = new FilterResults();
      // Null or empty text skips matching and returns the full unfiltered list itself, not a copy.
      if (sequence != null && sequence.toString().length() > 0) {
        ArrayList<Package> matches = new ArrayList<Package>();
        ArrayList<Package> packages = new ArrayList<Package>();
        // A snapshot is taken under the filter's lock before looping, since filtering runs off the
        // UI thread.
        synchronized (this) {
          packages.addAll(allPackages);
        }
        int l = packages.size();
        for (int i = 0; i < l; i++) {
          Package m = packages.get(i);
          if (m.getTags().toLowerCase().contains(sequence)) {
            matches.add(m);
          }
        }
        result.count = matches.size();
        result.values = matches;
      } else {
        synchronized (this) {
          result.values = allPackages;
          result.count = allPackages.size();
        }
      }
      return result;
    }

    @Override
    protected void publishResults(final CharSequence constraint, final FilterResults results) {
      // packagesList may now be allPackages itself or a fresh match list; getView reads its rows
      // from this field.
      packagesList = (ArrayList<Package>) results.values;
      notifyDataSetChanged();
      // clear and add rewrite the adapter's own backing list, which is the list given to the
      // constructor, so getCount matches the size of packagesList.
      clear();
      int l = packagesList.size();
      for (int i = 0; i < l; i++) {
        add(packagesList.get(i));
      }
      notifyDataSetInvalidated();
    }
  }
}
