package com.belrelor.common.vo;

import java.io.Serializable;

/**
 * <p>
 * VO（Value Object，值对象或传输对象）要求必须实现<code>Serializable</code>接口；如果后续有克隆方法，
 * 则必须有<code>clone()</code>方法，并使用适当的范围(建议public)进行修饰，因为要在<code>Object</code>基础上重载。
 * VO建议使用JavaBeans惯例，例如如果有自定义构造函数，则必须保留默认构造函数；并尽可能保持接口一致性，特别为了服务层的统一性。
 * VO中的每个字段(以及父字段)，都应该有相应的<code>getter/setter</code> 方法。
 * </p>
 */
public interface ValueObject extends Serializable {

}
