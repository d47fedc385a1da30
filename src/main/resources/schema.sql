CREATE TABLE IF NOT EXISTS reb_points (
    points_id INT AUTO_INCREMENT PRIMARY KEY,
    points_code VARCHAR,
    points_name VARCHAR,
    points_datetype VARCHAR,
    points_datatype VARCHAR,
    memo VARCHAR,
    data_state INT,
    tenant_code VARCHAR
);
CREATE TABLE IF NOT EXISTS reb_points_goods (
    points_goods_id INT AUTO_INCREMENT PRIMARY KEY,
    points_code VARCHAR,
    goods_code VARCHAR,
    points_goods_op1 VARCHAR,
    points_goods_op2 VARCHAR,
    points_goods_op3 VARCHAR,
    points_goods_term VARCHAR,
    tenant_code VARCHAR
);
CREATE TABLE IF NOT EXISTS reb_points_users (
    pointsuser_id INT AUTO_INCREMENT PRIMARY KEY,
    points_code VARCHAR,
    userinfo_code VARCHAR,
    pointsuser_user_ratio1 DECFLOAT,
    pointsuser_user_ratio2 DECFLOAT,
    pointsuser_user_ratio3 DECFLOAT,
    pointsuser_user_ratio4 DECFLOAT,
    tenant_code VARCHAR
);
