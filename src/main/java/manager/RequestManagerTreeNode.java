package manager;

import androidx.annotation.NonNull;

import com.bumptech.glide.RequestManager;

import java.util.Set;

public interface RequestManagerTreeNode {
  /** Returns a set of all descendant request managers relative to this node. */
  @NonNull
  Set<RequestManager> getDescendants();
}
