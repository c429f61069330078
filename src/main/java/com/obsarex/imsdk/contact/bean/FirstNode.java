package com.obsarex.imsdk.contact.bean;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/**
 * A section of the contact picker: recent chats (type 0), a friend subset (1) or the groups (2),
 * with its peers as children.
 */
public class FirstNode extends BaseExpandNode {
    private int type;
    private String title;
    private List<BaseNode> childNode;
    private boolean showChiled;

    public FirstNode() {
        // Sections start closed; setShowChiled is what opens one.
        setExpanded(false);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
    }

    public void setChildNode(List<BaseNode> childNode) {
        this.childNode = childNode;
    }

    /** Whether the section is shown open when the list appears. */
    public void setShowChiled(boolean showChiled) {
        this.showChiled = showChiled;
        // The list follows the expanded state, so the flag alone would not open the section.
        setExpanded(showChiled);
    }

    /** Selected when every child that can be chosen is chosen (and there is one). */
    public boolean isSelected() {
        boolean any = false;
        if (childNode != null) {
            for (BaseNode child : childNode) {
                // Every child must be a SecondNode; any other node type makes this cast throw.
                SecondNode node = (SecondNode) child;
                // Children that cannot be chosen are skipped, so they never keep the section from
                // counting as selected.
                if (node.isEnabled() && !node.isStatusDisabled()) {
                    if (!node.isSelected()) {
                        return false;
                    }
                    any = true;
                }
            }
        }
        // A null or empty list, or one with no choosable child, gives false.
        return any;
    }
}
