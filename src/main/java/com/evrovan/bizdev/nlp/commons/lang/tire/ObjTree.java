/*
 * Generic trie whose nodes branch on arbitrary object keys through a HashMap and hold a value
 * where a path ends. add walks or creates nodes along the keys and updates their status; lookups
 * follow existing branches only, returning null or false at the first missing key.
 */
package com.evrovan.bizdev.nlp.commons.lang.tire;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 对象树
 *
 **/
public class ObjTree<T> implements Serializable {
  /**
   * 状态
   * </br> 0 为未使用，1 仅为中间节点，2 既是中间节点也是终点，3 仅为终点
   * */
  private int status;
  /** 当前终点标识可以使用的对象 */
  private T obj;
  private Map<Object, ObjTree<T>> branches;

  /**
   * 添加一个存储
   *
   * @param paths key 列表
   */
  public void add(T obj, Object... paths) {
    ObjTree<T> objTree = this;
    // Each node on the path, the last included, is first marked intermediate: 0 becomes 1, 3
    // becomes 2. Adding at x,y to an empty tree leaves x and y at 1.
    for (Object path : paths) {
      objTree = objTree.getOrCreateObjTree(path);
      if (objTree.status == 3) {
        objTree.status = 2;
      } else if (objTree.status == 0) {
        objTree.status = 1;
      }
    }
    objTree.setObj(obj);
    // Fixes the last node: y, with no branches, becomes 3; a later add at x alone turns x from 1
    // into 2. With no paths the root becomes terminal.
    if (objTree.status == 1) {
      objTree.status = objTree.branches == null ? 3 : 2;
    } else if (objTree.status == 0) {
      objTree.status = 3;
    }
  }

  // 按路径取对象
  public T get(Object... paths) {
    ObjTree<T> objTree = getObjTree(paths);
    return objTree == null ? null : objTree.getObj();
  }

  // 按路径查找子树
  public ObjTree<T> getObjTree(Object... paths) {
    ObjTree<T> objTree = this;
    for (int i = 0; i < paths.length; i++) {
      objTree = objTree.getObjTree(paths[i]);
      if (objTree == null) {
        return null;
      }
    }
    return objTree;
  }

  private ObjTree getObjTree(Object co) {
    return branches == null ? null : branches.get(co);
  }

  // 路径是否存在且为终点
  public boolean contains(Object... paths) {
    ObjTree<T> objTree = this;
    for (int i = 0; i < paths.length; i++) {
      objTree = objTree.getObjTree(paths[i]);
      if (objTree == null) {
        return false;
      }
    }
    // Only status 2 or 3 counts, so a path reached purely as an intermediate returns false.
    return objTree.status > 1;
  }

  private ObjTree<T> getOrCreateObjTree(Object kw) {
    if (branches == null) {
      branches = new HashMap();
    }
    ObjTree<T> objTree = branches.get(kw);
    if (objTree == null) {
      objTree = new ObjTree<T>();
      branches.put(kw, objTree);
    }
    return objTree;
  }

  public Map<Object, ObjTree<T>> getBranches() {
    return branches;
  }

  public int getStatus() {
    return status;
  }

  public T getObj() {
    return obj;
  }

  public void setObj(T obj) {
    this.obj = obj;
  }
}
