/*
 * Response carrying a list of cost types on top of the common BaseResp fields, each entry pairing
 * an identifier with a display name through getters and setters.
 */
package com.talnetor.androidutils.resp;

import java.util.List;

/**
 *获取服务方中类型列表返回类
 */
public class GetServerCostTypeListResp  extends BaseResp{
    private List<costTypeListBean> costTypeList;

    public List<costTypeListBean> getCostTypeList() {
        return costTypeList;
    }

    public void setCostTypeList(List<costTypeListBean> costTypeList) {
        this.costTypeList = costTypeList;
    }

    /**
     * Non-static inner class, so constructing an instance needs an enclosing
     * GetServerCostTypeListResp.
     */
    public class costTypeListBean{
        public String costTypeNo;
        public String typeName;

        public String getCostTypeNo() {
            return costTypeNo;
        }

        public void setCostTypeNo(String costTypeNo) {
            this.costTypeNo = costTypeNo;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
    }
}
