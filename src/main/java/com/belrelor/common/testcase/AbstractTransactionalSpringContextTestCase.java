package com.belrelor.common.testcase;

import org.springframework.test.AbstractTransactionalSpringContextTests;

/**
 * 带事务的Spring测试基类,每个测试在回滚的事务中运行
 */
public abstract class AbstractTransactionalSpringContextTestCase extends AbstractTransactionalSpringContextTests {
}
