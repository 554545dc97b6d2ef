/*
 * Lists departments returned by a search. Each row shows the department name, its image or a
 * fallback icon, and a delete icon. Tapping the delete icon, or the row that holds it, passes the
 * position and department to the listener set with setListener. Taps made before a listener is set
 * are dropped.
 */
package app.feed.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.base.model.Department;

import java.util.List;

import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;

import app.image.ImageLoader;

public class DepartmentSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<Department> departments;
    public OnDepartmentSearchClickListener listener;
    public boolean selectable;


    public DepartmentSearchAdapter(List<Department> departments, boolean selectable){
        super();
        this.selectable = selectable;
        this.departments = departments;

    }

    public interface OnDepartmentSearchClickListener{
        void onDepartmentClicked(int position, Department department);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // If inflation fails, the stack trace is printed and null is returned instead of a holder.
        try {
            View itemView = inflater.inflate(LayoutRes.row_department_search, parent, false);
            return new DepartmentSearchViewHolder(itemView);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Any exception while binding is printed, and the row keeps whatever it showed before.
        try{

            DepartmentSearchViewHolder searchHolder= (DepartmentSearchViewHolder)holder;
            Department department= departments.get(position);

            // The name is read from the list again at the same position, so it matches department.
            searchHolder.nameView.setText(departments.get(position).getName());
            // Without a type-0 image, the scale type is reset and the placeholder is shown.
            if (department.getImage() != null && department.getImage().getType() == 0) {
                searchHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().loadWithPlaceholder(searchHolder.imageView.getContext(), department.getImage().getUrl(), searchHolder.imageView, DrawableIds.ic_department_svg);
            } else {
                searchHolder.imageView.setScaleType(ImageView.ScaleType.CENTER);
                searchHolder.imageView.setImageResource(DrawableIds.ic_department_svg);
            }

            // The delete icon is made visible and raised above its siblings on every bind. Its
            // click lambda captures the position and department as they were at bind time.
            searchHolder.deleteView.setVisibility(View.VISIBLE);
            searchHolder.deleteView.bringToFront();
            searchHolder.deleteView.setOnClickListener(v -> onDepartmentClick(position,department,v));


        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    private void onDepartmentClick(int position,Department department,View v) {
      // With no listener set, the tap is ignored.
      if(listener!=null){
          listener.onDepartmentClicked(position,department);
      }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the same position.
        // For example, row 5 can only take a recycled holder that was built for row 5.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return departments != null ? departments.size() : 0;
    }

    public void setListener(OnDepartmentSearchClickListener listener) {
        this.listener = listener;
    }

    public class DepartmentSearchViewHolder extends  RecyclerView.ViewHolder{
        public TextView nameView;
        public ImageView imageView;
        public ImageView deleteView;

        public DepartmentSearchViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(ViewIds.tvLocationName);
            imageView = itemView.findViewById(ViewIds.iv_LocationImage);
            deleteView = itemView.findViewById(ViewIds.ivDelete);
            // The delete icon sits with its word in a row that passes its tap to the icon.
            ((View) deleteView.getParent()).setOnClickListener(row -> deleteView.performClick());
        }
    }
}
