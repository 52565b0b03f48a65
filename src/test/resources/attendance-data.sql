-- 测试数据: 两个分部、三个部门、四个员工, 班次与适用组织, 人员分组, 日历与排班结果
INSERT INTO hrmsubcompany VALUES (1, '~`~`7 总部`~`8 HQ`~`~'), (2, '分公司');
INSERT INTO hrmdepartment VALUES (11, '研发部'), (12, '销售部'), (21, '分公司业务部');
INSERT INTO hrmresource VALUES (2, '张三', 'E002', 11, 1, 10), (3, '李四', 'E003', 12, 1, 20),
    (4, '王五', 'E004', 21, 2, 30), (5, '赵六', 'E005', 12, 1, 20);
INSERT INTO workflow_bill VALUES (-1, 'uf_jcl_kq_bcxx'), (-2, 'uf_pbjg');
INSERT INTO modeinfo VALUES (101, -1), (102, -2);
INSERT INTO uf_jcl_kq_bcxx (id, mc, jc, ys, bcsdxx, sfxx, attendance_organization) VALUES
    (1, '早班', 'ZB', '#ff0000', '08:00-17:00', '0', '[]'),
    (2, '研发班', 'YF', '#00ff00', '09:00-18:00', '0', '[研发部]'),
    (3, '个人班', 'GR', '#0000ff', '10:00-19:00', '0', '[李四]'),
    (4, '分部班', 'FB', '#ffff00', '08:30-17:30', '0', '[分公司]'),
    (5, '分组班', 'FZ', '#00ffff', '07:00-16:00', '0', '[分组]'),
    (6, '过期班', 'GQ', '#999999', '06:00-15:00', '0', '[张三]'),
    (7, '休息', 'XX', '#cccccc', '', '1', NULL);
INSERT INTO uf_jcl_syzz (modeid, dataid, dxlx, dx, ksrq, jsrq) VALUES
    (101, 2, '2', 11, '2020-01-01', ''), (101, 3, '0', 3, '2020-01-01', ''), (101, 4, '3', 2, '2020-01-01', ''),
    (101, 5, '1', 1, '2020-01-01', ''), (101, 6, '0', 2, '2020-01-01', '2020-12-31');
-- 赵六(5) 管理三个分组: 人员名单张三(3月10日起), 条件名单 seclevel>=30 (到3月20日), 一个还没有成员
INSERT INTO uf_ryqz (id, list_type, userfor, fzgly) VALUES (1, '0', 5, 5), (2, '1', 5, 5), (3, '0', 5, 5);
INSERT INTO uf_ryqz_dt1 (mainid, empid, filters, bdate, edate) VALUES
    (1, 2, NULL, '2025-03-10', ''), (2, NULL, 'seclevel>=30', '2025-01-01', '2025-03-20');
INSERT INTO uf_jcl_kq_rlxx (fb, nd, rq, rqlx) VALUES (1, '2025', '2025-03-03', '0'), (1, '2025', '2025-03-08', '1');
-- 研发部 5日、6日排研发班, 张三个人 5日排早班, 分组1 7日排分组班
INSERT INTO uf_pbjg (dxlx, pbdxbm, pbdxry, bcrq, bcxx, sfxx) VALUES
    ('2', 11, NULL, '2025-03-05', 2, '0'), ('2', 11, NULL, '2025-03-06', 2, '0'), ('0', NULL, 2, '2025-03-05', 1, '0');
INSERT INTO uf_pbjg (dxlx, pbdxryfz, bcrq, bcxx, sfxx) VALUES ('1', 1, '2025-03-07', 5, '0');
