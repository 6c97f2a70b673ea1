/*
 * Shows measurement rows, each read from a map's "node" value, which holds semicolon-separated
 * fields: measured object, measured value, reference value and a pass flag. getView splits that
 * text, fills three text views and sets a yes or no image from the flag, reusing recycled rows
 * through a ViewHolder kept in the tag. getItem returns the position itself, not the map.
 */
package com.welvitor.app.adapter.workform.revision;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvitor.app.hbgc.R;

import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class WorkOrderDetailHBAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;  
    /**
     * Stored as given with no null check; getCount reads its size, so it must not be null.
     */
    private List<Map<String, Object>> list; 
    
    public  WorkOrderDetailHBAdapter(Context context,List<Map<String, Object>> list) {  
        this.context = context;  
        this.list = list;  
    }  
    
    @Override  
    public int getCount() {                 
        return list.size();  
    }  
    //获取当前选项  
    @Override  
    public Object getItem(int position) {  
        return position;  
    }  
  
    @Override  
    public long getItemId(int position) {  
        return position;  
    }  
  
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;  
        if(convertView==null){  
        	// The inflater is taken from the parent's context, not the stored one, and only when a
        	// new row has to be made.
        	inflater = LayoutInflater.from(parent.getContext());
        	convertView = inflater.inflate(R.layout.workorder_detail_hb_item, null);
        	
            holder=new ViewHolder();  
            convertView.setTag(holder);  
            
            holder.workOrderDetailObj = (TextView) convertView.findViewById(R.id.workorder_detail_object);
            holder.workorder_real_value_txt = (TextView)convertView.findViewById(R.id.workorder_real_value_txt);
            holder.workorder_reference_value_txt = (TextView)convertView.findViewById(R.id.workorder_reference_value_txt);
            holder.workorder_is_OK_imageview = (ImageView)convertView.findViewById(R.id.workorder_is_OK_imageview);
        }else{
        	holder = (ViewHolder) convertView.getTag();  
        }
        
        // The value must split into at least four parts: "Cable A;-18.5;-20;达标" gives four fields
        // and the yes image, while "Cable A;-18.5;-20;" yields only three because split drops
        // trailing empty strings, and reading values[3] then throws
        // ArrayIndexOutOfBoundsException.
        String[] values = list.get(position).get("node").toString().split(";");
        
        holder.workOrderDetailObj.setText(values[0]);//测量对象
        holder.workorder_real_value_txt.setText(values[1]);//实测值
        holder.workorder_reference_value_txt.setText(values[2]);//参考值
        // The flag is trimmed before comparing. A value matching neither text clears the image.
        if(values[3].trim().equals("不达标")){//是否达标
        	holder.workorder_is_OK_imageview.setImageResource(R.drawable.no);
        }else if(values[3].trim().equals("达标")){
        	holder.workorder_is_OK_imageview.setImageResource(R.drawable.yes);
        }else{
        	holder.workorder_is_OK_imageview.setImageDrawable(null);
        }
        
        return convertView;  
    }  
    
    static class ViewHolder{  
    	public TextView workOrderDetailObj;
        public TextView workorder_real_value_txt;
        public TextView workorder_reference_value_txt;
        public ImageView workorder_is_OK_imageview;
    }  


}
