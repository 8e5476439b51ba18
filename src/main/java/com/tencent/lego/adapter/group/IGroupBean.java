package com.tencent.lego.adapter.group;

import java.util.List;

// 分组的bean: 自身为组头, getChildren为组内的数据
public interface IGroupBean {
    List<?> getChildren();
}
