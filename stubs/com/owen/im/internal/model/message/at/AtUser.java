// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im.internal.model.message.at;

import java.util.Objects;

/**
 * A mentioned user; equal by userId.
 */
public class AtUser {
    private String userId;
    private String name;

    public AtUser(String userId) {
        this.userId = userId;
    }

    public AtUser(String userId, String name) {
        this.userId = userId;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AtUser && Objects.equals(userId, ((AtUser) o).userId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(userId);
    }
}
