package com.jallarix.kankan.model

/**
 * 授权信息状态变化
 */
class EventBaiduAuthInfoChanged {
}
