/*
 * Two-level contact picker for forwarding: group nodes (FirstNode) hold peer nodes (SecondNode),
 * and the same peer can appear in several groups. The selection lives on the peer nodes
 * themselves. changeSelection and selectChildren copy a change onto equal peers in the other
 * groups listed in firstNodes, then notifySelectionChanged collects the selected peers from the
 * adapter data, reports them to the listener and redraws. Provider clicks only go to the listener,
 * and it decides what to select.
 */
package com.obsarex.im.chat.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.obsarex.imsdk.contact.adapter.provider.RootNodeProvider;
import com.obsarex.imsdk.contact.adapter.provider.SecondNodeProvider;
import com.obsarex.imsdk.contact.bean.FirstNode;
import com.obsarex.imsdk.contact.bean.SecondNode;
import com.obsarex.jimsdk.language.MultiLanguageUtil;
import com.logan.Logger;

import java.util.stream.Stream;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class ForwardNodeAdapter extends BaseNodeAdapter {
    /**
     * Groups that selection changes are copied across; they are filled only through addFirstNodes,
     * separately from the adapter's data.
     */
    public List<FirstNode> firstNodes = new ArrayList<>();
    /**
     * Reused result list: collectSelectedNodes clears and refills it, so getSecondNodes returns
     * the last collected selection.
     */
    public List<SecondNode> secondNodes = new ArrayList<>();
    public int language;
    /**
     * Peers in this set are left out of the reported selection even when they are selected.
     */
    public Set<SecondNode> selectedNodes = new HashSet<>();
    public onClickListener clickListener;

    /**
     * The provider listeners read clickListener at click time, so setClickListener may be called
     * after construction.
     */
    public ForwardNodeAdapter() {
        RootNodeProvider rootProvider = new RootNodeProvider();
        rootProvider.setOnClickListener(new RootNodeProvider.onClickListener() {
            @Override
            public void onClick(FirstNode firstNode) {
                if (clickListener != null) {
                    clickListener.onFirstNodeClick(firstNode);
                }
            }
        });
        addFullSpanNodeProvider(rootProvider);
        language = MultiLanguageUtil.getInstance().getLanguageType();

        SecondNodeProvider secondProvider = new SecondNodeProvider(language);
        secondProvider.setOnClickListener(new SecondNodeProvider.onClickListener() {
            @Override
            public void onClick(BaseNode baseNode) {
                if (clickListener != null) {
                    clickListener.onSecondNodeClick(baseNode);
                }
            }
        });
        addNodeProvider(secondProvider);
    }

    @Override
    public int getItemType(@NotNull List<? extends BaseNode> data, int position) {
        BaseNode baseNode = data.get(position);
        if (baseNode instanceof FirstNode) {
            return 0;
        } else if (baseNode instanceof SecondNode) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Appends without checking for duplicates; a group added twice is updated twice.
     */
    public void addFirstNodes(List<FirstNode> nodes) {
        firstNodes.addAll(nodes);
    }

    public List<SecondNode> getSecondNodes() {
        return secondNodes;
    }

    public void setSelectedNodes(Set<SecondNode> selectedNodes) {
        this.selectedNodes = selectedNodes;
    }


    public void setClickListener(onClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface onClickListener {
        void onFirstNodeClick(FirstNode data);

        void onSecondNodeClick(BaseNode data);

        void onSelectionChanged(List<SecondNode> secondNodes);
    }

    // Applies the selection state to the equal child of every non-empty group
    public void changeSelection(SecondNode secondNode, boolean isChecked, boolean notifyChange) {
        // Peers with an empty uid are ignored, and nothing is reported for them.
        if (TextUtils.isEmpty(secondNode.getPeerUid())) return;
        long time = System.currentTimeMillis();
        firstNodes.stream()
                .filter(firstNode -> firstNode != null && firstNode.getChildNode() != null
                        && !firstNode.getChildNode().isEmpty())
                .forEach(firstNode -> updateChildSelection(secondNode, isChecked, firstNode));
        Logger.info("选择耗时: selectChange timeMillis = " + (System.currentTimeMillis() - time));
        if (notifyChange) {
            notifySelectionChanged();
        }
    }


    /**
     * indexOf relies on SecondNode equality, and only the first equal child in the group is
     * updated.
     */
    private static void updateChildSelection(SecondNode child, boolean isChecked, FirstNode firstNode) {
        // 获取子节点在 firstNode 的位置
        int childIndex = firstNode.getChildNode().indexOf(child);
        if (childIndex >= 0) {
            SecondNode existingChild = (SecondNode) firstNode.getChildNode().get(childIndex);
            existingChild.setSelected(isChecked);
        }
    }

    /**
     * count caps how many children change, counting only enabled, not status-disabled children in
     * list order. With [disabled, a, b, c, d] and count 3, a, b and c change. With -1, all
     * eligible children change; 0 changes none; any other negative value makes Stream.limit throw
     * IllegalArgumentException.
     */
    public void selectChildren(FirstNode node, boolean isChecked, int count) {
        if (node.getChildNode() == null || node.getChildNode().isEmpty()) {
            return;
        }
        // The set lookup below uses SecondNode equality and hashing to find the same peers in
        // other groups.
        Set<SecondNode> changedNodes = new HashSet<>();
        Stream<SecondNode> stream = node.getChildNode().stream()
                .filter(child -> (child instanceof SecondNode))
                .map(ds -> (SecondNode) ds)
                .filter(ds -> ds.isEnabled() && !ds.isStatusDisabled());
        // count == -1 selects every enabled child
        (count != -1 ? stream.limit(count) : stream)
                .forEach(item -> {
                    item.setSelected(isChecked);
                    changedNodes.add(item);
                });

        // mirror the change onto the same children in the groups of the other kind
        if (node.getType() == 0) {
            firstNodes.stream()
                    .filter(firstNode -> firstNode != null && firstNode.getType() != 0
                            && firstNode.getChildNode() != null && !firstNode.getChildNode().isEmpty())
                    .forEach(firstNode -> firstNode.getChildNode().stream()
                            .filter(changedNodes::contains)
                            .forEach(item1 -> ((SecondNode) item1).setSelected(isChecked)));
            notifySelectionChanged();
        } else {
            firstNodes.stream()
                    .filter(firstNode -> firstNode != null && firstNode.getType() == 0
                            && firstNode.getChildNode() != null && !firstNode.getChildNode().isEmpty())
                    .forEach(firstNode -> firstNode.getChildNode().stream()
                            .filter(changedNodes::contains)
                            .forEach(item1 -> ((SecondNode) item1).setSelected(isChecked)));
            notifySelectionChanged();
        }

    }

    // Collects each selected peer once, leaving out the preset nodes
    private List<SecondNode> collectSelectedNodes() {
        // The previous result is cleared first, so the list always reflects the current state of
        // the nodes.
        secondNodes.clear();
        Set<String> collectedUids = new HashSet<>();
        // Walks the nodes in the adapter's data and takes the children of every node that has any.
        getData().stream()
                .filter(obj -> obj != null && obj.getChildNode() != null && !obj.getChildNode().isEmpty())
                .flatMap(obj -> obj.getChildNode().stream())
                .filter(obj -> obj instanceof SecondNode)
                .map(obj -> (SecondNode) obj)
                .filter(obj -> !selectedNodes.contains(obj) && obj.isSelected() && !collectedUids.contains(obj.getPeerUid()))
                .forEach(item -> {
                    secondNodes.add(item);
                    collectedUids.add(item.getPeerUid());
                });

        return secondNodes;
    }

    /**
     * Without a listener nothing is collected and the list is not redrawn either.
     */
    public void notifySelectionChanged() {
        if (clickListener != null) {
            long time = System.currentTimeMillis();
            List<SecondNode> selected = collectSelectedNodes();
            clickListener.onSelectionChanged(selected);
            notifyDataSetChanged();
            Logger.info("选择耗时: reFresh onSuccess timeMillis = " + (System.currentTimeMillis() - time));
        }
    }

}
