/*
 * Presents the configured list of transaction managers as one PlatformTransactionManager.
 * getTransaction opens one transaction per manager and keeps each manager with its status in a
 * MultiTranscationStatus. commit and rollback walk those pairs backwards. The status queries
 * answer true only when every inner status does, and savepoint calls go to every inner status.
 * commit and rollback cast their argument, so they accept only statuses this manager returned.
 * setTransactionManagers must be called before getTransaction.
 */
package com.belrelor.common.transaction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.springframework.transaction.IllegalTransactionStateException;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionException;
import org.springframework.transaction.TransactionStatus;

/**
 * 将多个PlatformTransactionManager组合为一个，依次开启、提交或回滚各自的事务。
 */
public class MultiTransactionManager implements PlatformTransactionManager {

    /**
     * Keeps each inner status with the manager that created it, so commit and rollback reach the
     * manager that owns that status.
     */
    private static class TmTsHolder {
        PlatformTransactionManager transactionManager;
        TransactionStatus transactionStatus;

        TmTsHolder(PlatformTransactionManager tm, TransactionStatus ts) {
            this.transactionManager = tm;
            this.transactionStatus = ts;
        }
    }

    /**
     * One inner savepoint. A list of these is the composite savepoint that createSavepoint
     * returns.
     */
    private static class TsSpHolder {
        Object savePoint;
        TransactionStatus transactionStatus;

        TsSpHolder(TransactionStatus ts, Object savePoint) {
            this.transactionStatus = ts;
            this.savePoint = savePoint;
        }
    }


    private static class MultiTranscationStatus implements TransactionStatus {
        /**
         * Set only by setRollbackOnly on this composite. isRollbackOnly reads just this flag,
         * while commit checks the inner statuses directly.
         */
        private boolean rollbackOnly = false;

        private List tmtsList = new ArrayList();

        void addTranscationObject(PlatformTransactionManager tm,
                                  TransactionStatus ts) {
            tmtsList.add(new TmTsHolder(tm, ts));
        }

        public Object createSavepoint() throws TransactionException {
            List tsspList = new ArrayList();
            Iterator it = tmtsList.iterator();
            while (it.hasNext()) {
                TransactionStatus ts = ( (TmTsHolder) it.next()).
                    transactionStatus;
                // If one inner status fails to create a savepoint, the savepoints already made
                // remain and the exception passes on.
                tsspList.add(new TsSpHolder(ts, ts.createSavepoint()));
            }
            // The list is an opaque savepoint. releaseSavepoint and rollbackToSavepoint cast it
            // back, so only pass them a value returned here.
            return tsspList;
        }

        public boolean isNewTransaction() {
            Iterator it = tmtsList.iterator();
            while (it.hasNext()) {
                TransactionStatus ts = ( (TmTsHolder) it.next()).
                    transactionStatus;
                // True only when every inner transaction is new. For example, if the second
                // manager joined an existing transaction, the result is false. An empty list gives
                // true.
                if (!ts.isNewTransaction()) {
                    return false;
                }
            }
            return true;
        }

        public boolean isRollbackOnly() {
            return rollbackOnly;
        }

        public void releaseSavepoint(Object savepoint) throws
            TransactionException {
            List tsspList = (List) savepoint;
            Iterator it = tsspList.iterator();
            while (it.hasNext()) {
                TsSpHolder holder = (TsSpHolder) it.next();
                holder.transactionStatus.releaseSavepoint(holder.savePoint);
            }
        }

        public void rollbackToSavepoint(Object savepoint) throws
            TransactionException {
            List tsspList = (List) savepoint;
            Iterator it = tsspList.iterator();
            while (it.hasNext()) {
                TsSpHolder holder = (TsSpHolder) it.next();
                holder.transactionStatus.rollbackToSavepoint(holder.savePoint);
            }

        }

        public void setRollbackOnly() {
            Iterator it = tmtsList.iterator();
            while (it.hasNext()) {
                TmTsHolder tmts = (TmTsHolder) it.next();
                tmts.transactionStatus.setRollbackOnly();
            }
            rollbackOnly = true;
        }

        public List tmtsList() {
            return tmtsList;
        }

        public boolean hasSavepoint() {
            Iterator it = tmtsList.iterator();
            while (it.hasNext()) {
                TmTsHolder tmts = (TmTsHolder) it.next();
                // Same all-or-nothing rule: any inner status without a savepoint makes the result
                // false.
                if (!tmts.transactionStatus.hasSavepoint()) {
                    return false;
                }
            }
            return true;
        }

        public boolean isCompleted() {
            Iterator it = tmtsList.iterator();
            while (it.hasNext()) {
                TmTsHolder tmts = (TmTsHolder) it.next();
                // Completed only once every inner transaction is completed.
                if (!tmts.transactionStatus.isCompleted()) {
                    return false;
                }
            }
            return true;
        }
    }




    private List transManagerList;

    public void commit(TransactionStatus ts) throws TransactionException {
        // A status from any other manager fails this cast with ClassCastException.
        List tmtsList = ((MultiTranscationStatus) ts).tmtsList();
        Iterator iter = tmtsList.iterator();
        while (iter.hasNext()) {
            TmTsHolder tmts = (TmTsHolder) iter.next();
            // If any one inner status is rollback-only, the whole commit becomes a rollback. For
            // example, with managers [A, B] and B rollback-only, B and then A are rolled back and
            // nothing is committed.
            if (tmts.transactionStatus.isRollbackOnly()) {
                this.rollback(ts);
                return;
            }
        }
        // Commits run in reverse list order, the last opened first: each manager's new transaction
        // suspended the synchronization of the one opened before it, and its completion resumes it.
        // When one fails, the ones before it stay committed and the rest are left open, and the
        // exception says not all were committed.
        ListIterator reverse = tmtsList.listIterator(tmtsList.size());
        while (reverse.hasPrevious()) {
            TmTsHolder tmts = (TmTsHolder) reverse.previous();
            try {
                tmts.transactionManager.commit(tmts.transactionStatus);
            } catch (TransactionException e) {
                throw new IllegalTransactionStateException("多个事务没有全部提交",
                    e);
            }
        }
    }

    public TransactionStatus getTransaction(TransactionDefinition def) throws
        TransactionException {
        // Transactions are opened in the order of the configured list; if one fails, the ones
        // already opened are rolled back before the failure is thrown on.
        MultiTranscationStatus status = new MultiTranscationStatus();
        Iterator it = transManagerList.iterator();
        while (it.hasNext()) {
            PlatformTransactionManager tm = (PlatformTransactionManager) it.
                next();
            try {
                // A pair is added only after its transaction opens, so the rollback below covers
                // only transactions that are actually open. If that rollback fails, its
                // IllegalTransactionStateException is thrown in place of the original exception.
                status.addTranscationObject(tm, tm.getTransaction(def));
            } catch (RuntimeException e) {
                rollback(status);
                throw e;
            }
        }
        return status;
    }


    /**
     * Rollbacks run in reverse list order, as commits do, and the first failure stops the remaining
     * ones.
     */
    public void rollback(TransactionStatus ts) throws TransactionException {
        List tmtsList = ((MultiTranscationStatus) ts).tmtsList();
        // For managers [A, B, C] the order is C, B, A.
        ListIterator reverse = tmtsList.listIterator(tmtsList.size());
        while (reverse.hasPrevious()) {
            TmTsHolder tmts = (TmTsHolder) reverse.previous();
            try {
                tmts.transactionManager.rollback(tmts.transactionStatus);
            } catch (TransactionException e) {
                throw new IllegalTransactionStateException("多个事务没有全部回滚",
                    e);
            }
        }
    }

    /**
     * The list order sets the opening order, and completion runs in reverse. With an empty list,
     * getTransaction returns a status with no pairs, and commit and rollback then do nothing.
     */
    public void setTransactionManagers(List transManagerList) {
        this.transManagerList = transManagerList;
    }

}
