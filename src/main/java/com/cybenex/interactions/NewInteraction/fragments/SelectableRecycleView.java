/*
 * A RecyclerView that lists answer options through one of three adapters: draggable ranking,
 * multi-select or single-select. The adapter is chosen from the flags when bindQuestion or
 * setAnswerList runs. The flags come from XML attributes in the constructor and can be changed by
 * the setters before binding. It keeps the bound answers list so the getters can read the choice
 * back: single from the single adapter's position, multi from each model's selected flag, ranking
 * from the ranking adapter's items.
 */
package com.cybenex.interactions.NewInteraction.fragments;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.interactions.NewInteraction.models.AnswerModel;
import com.cybenex.interactions.NewInteraction.models.QuestionModel;

import java.util.ArrayList;
import java.util.List;

import app.feed.adapters.AnswerAdapter;
import app.feed.adapters.AnswerAdapter2;
import answers.AnswersAdapter;
import answers.ItemTouchCallback;
import answers.StartDragListener;
import androidx.core.content.ContextCompat;
import app.resources3.DrawableIds;
import app.resources3.StyleableIds;
import app.toolbar.ToolbarTheme;

public class SelectableRecycleView extends RecyclerView implements AnswerAdapter2.OnAnswerClickListener, AnswerAdapter.OnAnswerClickListener, StartDragListener {

    public AnswerAdapter multiAdapter;
    public AnswerAdapter2 singleAdapter;
    public AnswersAdapter rankingAdapter;
    public ItemTouchHelper itemTouchHelper;
    /**
     * Holds the same list object that was bound, so selection flags set on the models are visible
     * here.
     */
    public ArrayList<AnswerModel> answers;
    public boolean multiSelect;
    public boolean draggable;
    /**
     * White until setToolbarColor is called; it is only stored and returned by the getter.
     */
    public int toolbarColor = Color.WHITE;

    public SelectableRecycleView(Context context, AttributeSet sets) {
        this(context, sets, 0);
    }

    public SelectableRecycleView(Context context, AttributeSet sets, int defStyleAttr) {
        super(context, sets, defStyleAttr);
        readAttributes(sets, context);
    }

    /**
     * Reads isMultiSelect and isDraggable, both false by default, and recycles the TypedArray.
     * answers starts empty, so getSelectedItems returns an empty list before any binding.
     */
    private void readAttributes(AttributeSet set, Context context) {
        TypedArray a = context.obtainStyledAttributes(set, StyleableIds.SelectableRecycleView);
        multiSelect = a.getBoolean(StyleableIds.SelectableRecycleView_isMultiSelect, false);
        draggable = a.getBoolean(StyleableIds.SelectableRecycleView_isDraggable, false);
        a.recycle();
        answers = new ArrayList<>();
    }


    public LinearLayoutManager layoutManager;

    /**
     * Any answer tap refreshes the whole single-select adapter so the previous choice redraws as
     * cleared.
     */
    @Override
    public void onAnswerClick(int position, View view) {
        singleAdapter.refresh();
    }

    /**
     * Hands the row to the ItemTouchHelper, which exists only after a draggable bindQuestion.
     */
    @Override
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Never returns null. Items are the question at index 0 followed by the answers in their
     * current order.
     */
    public ArrayList<Object> getAnswerRanking(){
        if(rankingAdapter !=null)
            return (rankingAdapter.getItems() != null) ? rankingAdapter.getItems() : new ArrayList<>();
        else return new ArrayList<>();
    }

    /**
     * -1 from the adapter means nothing is selected. Otherwise its position indexes answers, which
     * lines up because the adapter was built from the same list. It needs the single adapter to
     * have been created.
     */
    public AnswerModel getSelectedItem(){
        return (singleAdapter.getSelectedPosition() != -1 && answers != null && answers.size() > 0) ?
                answers.get(singleAdapter.getSelectedPosition()) : null;
    }

    /**
     * Collects models whose selected flag is set, keeping their order in answers.
     */
    public List<AnswerModel> getSelectedItems(){
        List<AnswerModel> itemList = new ArrayList<>();
        if(answers != null && answers.size() > 0){
            for (AnswerModel item : answers) {
                if(item.isSelected())
                    itemList.add(item);
            }
        }
        return itemList;
    }

    public int getToolbarColor() {
        return toolbarColor;
    }

    @Override
    public void onItemClick(int position, View view) {
        // Flips the clicked row's selection in the multi-select adapter.
        multiAdapter.toggleSelection(position);
    }

    /**
     * Only this method builds the ranking adapter, putting the question first so it scrolls with
     * the answers. The position argument is passed through to that adapter. Without draggable, it
     * falls back to the same multi or single setup as setAnswerList.
     */
    public void bindQuestion(QuestionModel question, ArrayList<AnswerModel> options, int position){
        answers = options;

        layoutManager = new LinearLayoutManager(getContext());
        setLayoutManager(layoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(),
                DrawableIds.divider_socialfeed_item));
        addItemDecoration(dividerItemDecoration);

        if(draggable){
            ArrayList<Object> items = new ArrayList<>();
            items.add(0, question);
            items.addAll(answers);

            rankingAdapter = new AnswersAdapter(items, this::startDrag,position);
            // The ItemTouchCallback wraps the ranking adapter so the ItemTouchHelper's drag
            // gestures go to it, which is the list getAnswerRanking reads.
            ItemTouchCallback callback = new ItemTouchCallback(rankingAdapter);
            itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(this);
            setAdapter(rankingAdapter);
        }else if(multiSelect){
            multiAdapter = new AnswerAdapter(answers);
            multiAdapter.setListener(this::onItemClick);
            multiAdapter.setSelectedPosition(ToolbarTheme.getButtonBackgroundColor(getContext()));
            setAdapter(multiAdapter);
            multiAdapter.notifyDataSetChanged();
            setNestedScrollingEnabled(false);
        }else{
            singleAdapter = new AnswerAdapter2(answers);
            singleAdapter.setListener(this::onAnswerClick);
            setAdapter(singleAdapter);
            singleAdapter.refresh();
            setNestedScrollingEnabled(false);
        }

    }

    /**
     * Same as bindQuestion but never builds the ranking adapter, so draggable is ignored here.
     */
    public void setAnswerList(ArrayList<AnswerModel> options){
        answers = options;

        layoutManager = new LinearLayoutManager(getContext());
        setLayoutManager(layoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(),
                DrawableIds.divider_socialfeed_item));
        addItemDecoration(dividerItemDecoration);

        if(multiSelect){
            multiAdapter = new AnswerAdapter(answers);
            multiAdapter.setListener(this::onItemClick);
            setAdapter(multiAdapter);
            multiAdapter.notifyDataSetChanged();
            setNestedScrollingEnabled(false);
        }else{
            singleAdapter = new AnswerAdapter2(answers);
            singleAdapter.setListener(this::onAnswerClick);
            setAdapter(singleAdapter);
            singleAdapter.refresh();
            setNestedScrollingEnabled(false);
        }

    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setToolbarColor(int toolbarColor) {
        this.toolbarColor = toolbarColor;
    }

}
